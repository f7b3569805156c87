-- The site configuration database (data source SCADA_Cfg): created where missing on every open.
CREATE TABLE IF NOT EXISTS t_TZs (TZKey VARCHAR(10) PRIMARY KEY, TZDesc VARCHAR(50));
CREATE TABLE IF NOT EXISTS t_DB_Types (DB_TypeID INTEGER PRIMARY KEY, IsJet BOOLEAN);
CREATE TABLE IF NOT EXISTS t_SiteCFG (Description VARCHAR(255), TimeZone VARCHAR(10), CFG_DB_TypeID INTEGER);
MERGE INTO t_TZs KEY (TZKey) VALUES ('GMT', 'GMT+00.0'), ('CET', 'GMT+01.0'), ('EST', 'GMT-05.0'), ('IST', 'GMT+05.5');
MERGE INTO t_DB_Types KEY (DB_TypeID) VALUES (1, FALSE), (2, TRUE);
INSERT INTO t_SiteCFG SELECT 'Example Wind Farm', 'CET', 1 WHERE NOT EXISTS (SELECT * FROM t_SiteCFG);
