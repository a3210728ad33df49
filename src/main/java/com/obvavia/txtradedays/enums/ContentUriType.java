/*
 * Turns a UriMatcher code back into the kind of URI it matched.
 */
package com.obvavia.txtradedays.enums;

/**
 * The kinds of URI EventContentProvider serves. The UriMatcher code of each is its ordinal;
 * UriMatcher.NO_MATCH (-1) gives NoMatch, which the provider treats as an unknown URI.
 */
public enum ContentUriType
{
	Ads, Assets, Asset, Beacon, BeaconLogs, BeaconLogsGroups, DataTypeList, DataTypeListForParent,
	DataTypeListEmbedded, DetailContentControls, EventInfo, Event, EventWithItemInfo, Featured, Feedinator, Feeds,
	FeedType, GameTypes, GenericListItem, Instances, Instance, Item, Links, Locations, MenuItems, MenuItemsSubMenu,
	MenuItemsSliding, Note, PushMessageTopics, ScavengerHunts, ScavengerHunt, ScavengerList, ScavengerItem, Settings,
	Sponsor, Sql, Stories, Story, SubItem, Ticker, TiledMap, TiledMapAnnotations, TiledMapFlags, TiledMapLayers,
	TiledMapLayer, TiledMapSearch, TimeIntervals, Times, Timespan, TimespanForParent, UserData, UserDataTotals, Vendor,
	VendorItem, Weather, NoMatch;

	public static ContentUriType fromCode(int code)
	{
		// values() is indexed by the code, so inserting or moving a constant changes which
		// constant each code gives back. A code at or beyond the number of constants throws
		// ArrayIndexOutOfBoundsException instead of giving NoMatch.
		return code < 0 ? NoMatch : values()[code];
	}
}
