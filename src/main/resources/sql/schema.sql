-- Schema of the game database (gamedb, NIOGamedbServer / GameAccessor) and of the public-data
-- database (NIOPubDataServer / PubDataAccessor). PostgreSQL. Column order matters: the INSERTs are
-- positional. Loaded by .ci/postgres.sh; safe to load twice.

-- account: login password, GM level, anti-addiction (adult), state, purse (recharge balance)
CREATE TABLE IF NOT EXISTS account (account VARCHAR(64) PRIMARY KEY, psw VARCHAR(64), gmlevel INT NOT NULL DEFAULT 0,
  adult BIGINT NOT NULL DEFAULT 0, state INT NOT NULL DEFAULT 0, adulttime BIGINT NOT NULL DEFAULT 0,
  purse INT NOT NULL DEFAULT 0);
-- one role per account
CREATE TABLE IF NOT EXISTS game_role (name VARCHAR(64) PRIMARY KEY, uid VARCHAR(64), account VARCHAR(64) NOT NULL,
  serverid VARCHAR(64), x REAL, y REAL, z REAL, rolemodel BYTEA, roledata BYTEA, createtime BIGINT, deltime BIGINT);
CREATE INDEX IF NOT EXISTS game_role_account ON game_role(account);
-- deleted roles (their names stay taken)
CREATE TABLE IF NOT EXISTS del_role (name VARCHAR(64), uid VARCHAR(64), account VARCHAR(64), serverid VARCHAR(64),
  x REAL, y REAL, z REAL, rolemodel BYTEA, roledata BYTEA, createtime BIGINT, deltime TIMESTAMP);
CREATE INDEX IF NOT EXISTS del_role_name ON del_role(name);
CREATE TABLE IF NOT EXISTS config (config VARCHAR(128) PRIMARY KEY, value TEXT);
CREATE TABLE IF NOT EXISTS other (_key VARCHAR(128) PRIMARY KEY, value TEXT);
-- gifts the platform grants to an account (time: seconds)
CREATE TABLE IF NOT EXISTS gift (account VARCHAR(64) NOT NULL, gift VARCHAR(255), time BIGINT);
CREATE INDEX IF NOT EXISTS gift_account ON gift(account);
CREATE TABLE IF NOT EXISTS item_log (config VARCHAR(64), uid VARCHAR(64), type INT, name VARCHAR(64), find TEXT, note TEXT, time TIMESTAMP);
CREATE TABLE IF NOT EXISTS gm_log (account VARCHAR(64), com TEXT, note TEXT, time TIMESTAMP);
-- player logs, table chosen by tabindex 1..10 (game and public-data servers)
CREATE TABLE IF NOT EXISTS player_log1 (name VARCHAR(64), uid VARCHAR(64), type INT, find TEXT,
  key1 TEXT, key2 TEXT, key3 TEXT, key4 TEXT, note TEXT, time TIMESTAMP);
CREATE TABLE IF NOT EXISTS player_log2 (name VARCHAR(64), uid VARCHAR(64), type INT, find TEXT,
  key1 TEXT, key2 TEXT, key3 TEXT, key4 TEXT, note TEXT, time TIMESTAMP);
CREATE TABLE IF NOT EXISTS player_log3 (name VARCHAR(64), uid VARCHAR(64), type INT, find TEXT,
  key1 TEXT, key2 TEXT, key3 TEXT, key4 TEXT, note TEXT, time TIMESTAMP);
CREATE TABLE IF NOT EXISTS player_log4 (name VARCHAR(64), uid VARCHAR(64), type INT, find TEXT,
  key1 TEXT, key2 TEXT, key3 TEXT, key4 TEXT, note TEXT, time TIMESTAMP);
CREATE TABLE IF NOT EXISTS player_log5 (name VARCHAR(64), uid VARCHAR(64), type INT, find TEXT,
  key1 TEXT, key2 TEXT, key3 TEXT, key4 TEXT, note TEXT, time TIMESTAMP);
CREATE TABLE IF NOT EXISTS player_log6 (name VARCHAR(64), uid VARCHAR(64), type INT, find TEXT,
  key1 TEXT, key2 TEXT, key3 TEXT, key4 TEXT, note TEXT, time TIMESTAMP);
CREATE TABLE IF NOT EXISTS player_log7 (name VARCHAR(64), uid VARCHAR(64), type INT, find TEXT,
  key1 TEXT, key2 TEXT, key3 TEXT, key4 TEXT, note TEXT, time TIMESTAMP);
CREATE TABLE IF NOT EXISTS player_log8 (name VARCHAR(64), uid VARCHAR(64), type INT, find TEXT,
  key1 TEXT, key2 TEXT, key3 TEXT, key4 TEXT, note TEXT, time TIMESTAMP);
CREATE TABLE IF NOT EXISTS player_log9 (name VARCHAR(64), uid VARCHAR(64), type INT, find TEXT,
  key1 TEXT, key2 TEXT, key3 TEXT, key4 TEXT, note TEXT, time TIMESTAMP);
CREATE TABLE IF NOT EXISTS player_log10 (name VARCHAR(64), uid VARCHAR(64), type INT, find TEXT,
  key1 TEXT, key2 TEXT, key3 TEXT, key4 TEXT, note TEXT, time TIMESTAMP);

-- public data: one table per domain (pd_<domain name in lower case>), one row per field
CREATE TABLE IF NOT EXISTS pd_compete (FIELD_NAME VARCHAR(128) PRIMARY KEY, FIELD_DATA BYTEA);
CREATE TABLE IF NOT EXISTS pd_mail (FIELD_NAME VARCHAR(128) PRIMARY KEY, FIELD_DATA BYTEA);
CREATE TABLE IF NOT EXISTS pd_home (FIELD_NAME VARCHAR(128) PRIMARY KEY, FIELD_DATA BYTEA);
CREATE TABLE IF NOT EXISTS pd_mart (FIELD_NAME VARCHAR(128) PRIMARY KEY, FIELD_DATA BYTEA);
CREATE TABLE IF NOT EXISTS pd_tollgate (FIELD_NAME VARCHAR(128) PRIMARY KEY, FIELD_DATA BYTEA);
CREATE TABLE IF NOT EXISTS pd_worldcup (FIELD_NAME VARCHAR(128) PRIMARY KEY, FIELD_DATA BYTEA);
CREATE TABLE IF NOT EXISTS pd_mixinfo (FIELD_NAME VARCHAR(128) PRIMARY KEY, FIELD_DATA BYTEA);
CREATE TABLE IF NOT EXISTS pd_top (FIELD_NAME VARCHAR(128) PRIMARY KEY, FIELD_DATA BYTEA);
CREATE TABLE IF NOT EXISTS pd_train (FIELD_NAME VARCHAR(128) PRIMARY KEY, FIELD_DATA BYTEA);
CREATE TABLE IF NOT EXISTS pd_findfriend (FIELD_NAME VARCHAR(128) PRIMARY KEY, FIELD_DATA BYTEA);
CREATE TABLE IF NOT EXISTS pd_cardhome (FIELD_NAME VARCHAR(128) PRIMARY KEY, FIELD_DATA BYTEA);
CREATE TABLE IF NOT EXISTS pd_fight (FIELD_NAME VARCHAR(128) PRIMARY KEY, FIELD_DATA BYTEA);
-- public data: domain log (shared by all domains)
CREATE TABLE IF NOT EXISTS domain_log (type INT, find TEXT, note TEXT, time TIMESTAMP);
