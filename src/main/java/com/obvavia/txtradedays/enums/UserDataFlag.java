/*
 * Flag names only; the enum holds no values or logic.
 */
package com.obvavia.txtradedays.enums;

/**
 * Per-entity flags for the user's own data (favorites, ratings, votes) and its totals.
 */
public enum UserDataFlag
{
	FavoritesEnabled, RatingsEnabled, VotesEnabled, TotalFavoritesEnabled, AvgRatingEnabled, TotalVotesEnabled
}
