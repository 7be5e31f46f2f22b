CREATE TABLE IF NOT EXISTS media (
  puid VARCHAR(64) PRIMARY KEY,
  ownerpuid VARCHAR(64),
  uploadsessionpuid VARCHAR(64),
  name VARCHAR(255),
  assetid VARCHAR(255),
  contenttype VARCHAR(64),
  contentsubtype VARCHAR(64),
  contentid VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS imagemetadata (
  puid VARCHAR(64) PRIMARY KEY,
  subjectpuid VARCHAR(64) REFERENCES media (puid),
  datetaken TIMESTAMP
);
