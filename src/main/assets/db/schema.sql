-- Event database of EventContentProvider: one file per event, <code>_<index>.sqlite or <code>.sqlite.
-- DatabaseHelper runs the statements one by one. Type numbers: ParentType, ChildType,
-- DataType and GameType hold ContentType values; MenuItems.Type holds ActionType values.
-- Dates are Unix seconds.

CREATE TABLE Instances (_id INTEGER PRIMARY KEY, Name TEXT, Active INTEGER DEFAULT 1);
CREATE TABLE Settings (_id INTEGER PRIMARY KEY, Name TEXT, Value TEXT);
CREATE TABLE MenuItems (_id INTEGER PRIMARY KEY, InstanceID INTEGER DEFAULT 0, ParentMenuItemID INTEGER DEFAULT 0,
  Name TEXT, Type INTEGER, Params TEXT, SortOrder INTEGER DEFAULT 0, Active INTEGER DEFAULT 1);

CREATE TABLE Locations (_id INTEGER PRIMARY KEY, InstanceID INTEGER DEFAULT 0, Name TEXT);
CREATE TABLE Events (_id INTEGER PRIMARY KEY, LocationID INTEGER, DataTypeIndex INTEGER DEFAULT 0, Name TEXT,
  StartDate INTEGER);
CREATE TABLE Items (_id INTEGER PRIMARY KEY, InstanceID INTEGER DEFAULT 0, DataTypeIndex INTEGER DEFAULT 0, Name TEXT);
CREATE TABLE Participants (_id INTEGER PRIMARY KEY, EventID INTEGER, ItemID INTEGER);
CREATE TABLE SubItems (_id INTEGER PRIMARY KEY, InstanceID INTEGER DEFAULT 0, DataTypeIndex INTEGER DEFAULT 0,
  Name TEXT);
CREATE TABLE Sponsors (_id INTEGER PRIMARY KEY, InstanceID INTEGER DEFAULT 0, DataTypeIndex INTEGER DEFAULT 0,
  Name TEXT);
CREATE TABLE Vendors (_id INTEGER PRIMARY KEY, InstanceID INTEGER DEFAULT 0, DataTypeIndex INTEGER DEFAULT 0,
  Name TEXT);
CREATE TABLE VendorItems (_id INTEGER PRIMARY KEY, InstanceID INTEGER DEFAULT 0, DataTypeIndex INTEGER DEFAULT 0,
  Name TEXT);
CREATE TABLE Lists (_id INTEGER PRIMARY KEY, InstanceID INTEGER DEFAULT 0, ListNumber INTEGER DEFAULT 0, Name TEXT);
-- Which rows belong to which parent (an item's sub items, a vendor's items, lists embedded in a record),
-- read by the provider's parent filters; events and items are paired through Participants.
CREATE TABLE Associations (_id INTEGER PRIMARY KEY, ParentID INTEGER, ParentType INTEGER, ChildID INTEGER,
  ChildType INTEGER);
-- An instance's own order of a data type's rows, joined when the list's SortType setting is 1.
CREATE TABLE SortOrders (_id INTEGER PRIMARY KEY, InstanceID INTEGER, ParentID INTEGER, ParentType INTEGER,
  SortOrder INTEGER);

CREATE TABLE Images (_id INTEGER PRIMARY KEY, FileName TEXT);
CREATE TABLE ImageAssociations (_id INTEGER PRIMARY KEY, ParentID INTEGER, ParentType INTEGER, ImageID INTEGER,
  IsDefault INTEGER DEFAULT 0);
CREATE TABLE Links (_id INTEGER PRIMARY KEY, ParentID INTEGER, ParentType INTEGER, Name TEXT, Url TEXT);
CREATE TABLE UserData (_id INTEGER PRIMARY KEY, ParentID INTEGER, ParentType INTEGER, Favorite INTEGER DEFAULT 0,
  Rating INTEGER DEFAULT 0, Vote INTEGER DEFAULT 0);
CREATE TABLE UserDataTotals (_id INTEGER PRIMARY KEY, ParentID INTEGER, ParentType INTEGER,
  TotalFavorites INTEGER DEFAULT 0, AvgRating REAL DEFAULT 0, TotalVotes INTEGER DEFAULT 0);
CREATE TABLE Notes (_id INTEGER PRIMARY KEY, ParentID INTEGER, ParentType INTEGER, Note TEXT);
CREATE TABLE DetailContentControls (_id INTEGER PRIMARY KEY, DataType INTEGER, DataTypeIndex INTEGER DEFAULT 0,
  Name TEXT);
CREATE TABLE EventInfo (_id INTEGER PRIMARY KEY, InstanceID INTEGER DEFAULT 0, ParentEventInfoID INTEGER DEFAULT 0,
  Name TEXT, Description TEXT);
CREATE TABLE Featured (_id INTEGER PRIMARY KEY, InstanceID INTEGER DEFAULT 0, Name TEXT, DataType INTEGER,
  ParentID INTEGER);
CREATE TABLE Ads (_id INTEGER PRIMARY KEY, InstanceID INTEGER DEFAULT 0, Name TEXT, Image TEXT, Url TEXT);
CREATE TABLE Assets (_id INTEGER PRIMARY KEY, FileName TEXT, Url TEXT, Downloaded INTEGER DEFAULT 0);
CREATE TABLE TimeIntervals (_id INTEGER PRIMARY KEY, InstanceID INTEGER DEFAULT 0, Name TEXT, StartDate INTEGER,
  EndDate INTEGER);
CREATE TABLE Times (_id INTEGER PRIMARY KEY, StartDate INTEGER, EndDate INTEGER);
CREATE TABLE TimesAssociations (_id INTEGER PRIMARY KEY, TimeID INTEGER, ParentID INTEGER, ParentType INTEGER);

CREATE TABLE Maps (_id INTEGER PRIMARY KEY, FileName TEXT);
CREATE TABLE MapLayers (_id INTEGER PRIMARY KEY, MapID INTEGER, Name TEXT, Visible INTEGER DEFAULT 1);
CREATE TABLE MapAnnotations (_id INTEGER PRIMARY KEY, LayerID INTEGER, ParentID INTEGER, ParentType INTEGER, Name TEXT);
CREATE TABLE MapPins (_id INTEGER PRIMARY KEY, MapID INTEGER, Name TEXT);

CREATE TABLE Games (_id INTEGER PRIMARY KEY, InstanceID INTEGER DEFAULT 0, GameType INTEGER, Name TEXT, MapID INTEGER DEFAULT 0,
  Unit TEXT, Units TEXT, AdminCode TEXT, MaxScore INTEGER DEFAULT 0, SortID INTEGER DEFAULT 0);
CREATE TABLE ScavengerItems (_id INTEGER PRIMARY KEY, GameID INTEGER, Name TEXT, Description TEXT, PointValue INTEGER,
  Guid TEXT, Type INTEGER, RequiresPhoto INTEGER DEFAULT 0, Completed INTEGER DEFAULT 0, Url TEXT, SortID INTEGER DEFAULT 0);
CREATE TABLE ScavCompletes (_id INTEGER PRIMARY KEY, ScavengerItemID INTEGER, CreatedAt INTEGER);

CREATE TABLE FeedTypes (_id INTEGER PRIMARY KEY, Type INTEGER, Name TEXT);
CREATE TABLE Feeds (_id INTEGER PRIMARY KEY, FeedTypeID INTEGER, Name TEXT, Url TEXT);
CREATE TABLE FeedinatorFeeds (_id INTEGER PRIMARY KEY, Name TEXT, Url TEXT);
CREATE TABLE StoryCache (_id INTEGER PRIMARY KEY, FeedID INTEGER, Title TEXT, Content TEXT);
CREATE TABLE PushMessageTopics (_id INTEGER PRIMARY KEY, Name TEXT);

CREATE TABLE WeatherItems (_id INTEGER PRIMARY KEY, InstanceID INTEGER DEFAULT 0, Day INTEGER, Location TEXT,
  ImageURL TEXT, Icon TEXT, SkyIcon TEXT, TempHigh TEXT, TempLow TEXT, Precipitation TEXT, HeatIndex TEXT,
  WindChill TEXT, Summary TEXT, Detail TEXT, Active INTEGER DEFAULT 1);

CREATE TABLE Beacons (_id INTEGER PRIMARY KEY, BeaconUUID TEXT, BeaconGroupID INTEGER);
CREATE TABLE BeaconGroups (_id INTEGER PRIMARY KEY, Name TEXT);
-- LogTyoe is the column name the provider queries.
CREATE TABLE BeaconLogs (_id INTEGER PRIMARY KEY, BeaconID INTEGER, CreatedAt INTEGER, LogTyoe INTEGER);
