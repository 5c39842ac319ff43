-- Catalog database for BIDBWrapper: database iig, user guest@localhost without password and
-- with row rights only, and the table of the example's wrapper "catalog".
-- Load as the database's root: mariadb < agents/pritatix/iig.sql
CREATE DATABASE IF NOT EXISTS iig;
CREATE USER IF NOT EXISTS 'guest'@'localhost';
GRANT SELECT, INSERT, UPDATE, DELETE ON iig.* TO 'guest'@'localhost';
USE iig;
DROP TABLE IF EXISTS proposalcatalog;
CREATE TABLE proposalcatalog (
  proposalid int NOT NULL auto_increment,
  agentid text NOT NULL,
  type ENUM('ASK','BID') NOT NULL,
  quantity int UNSIGNED NOT NULL,
  factorid int UNSIGNED NOT NULL,
  money double NOT NULL,
  primary key(proposalid)
);
