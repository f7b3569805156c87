-- This computer's configuration database (data source SCADA_PC_Cfg): created where missing on every open.
CREATE TABLE IF NOT EXISTS t_Instance (DataDir_FS VARCHAR(255));
CREATE TABLE IF NOT EXISTS t_ProgTagServer (RMI_BindName VARCHAR(50), RMI_Port INTEGER, RMI_ExportPort INTEGER,
    RMI_HostID VARCHAR(50), PollInterval_ms INTEGER, MaxNoOfGroups INTEGER, ParameterStr VARCHAR(255));
CREATE TABLE IF NOT EXISTS t_SavedPlots (PlotID INTEGER AUTO_INCREMENT PRIMARY KEY, PageID VARCHAR(255),
    Title VARCHAR(255), CFG_Info CHARACTER VARYING, isPortFolio BOOLEAN, isAllUsers BOOLEAN,
    CreatedBy VARCHAR(255), CreatedDate TIMESTAMP, UpdatedBy VARCHAR(255), UpdatedDate TIMESTAMP);
CREATE TABLE IF NOT EXISTS t_SavedPlotApps (PlotID INTEGER, ServerURL VARCHAR(255), RMI_Port INTEGER,
    RMI_BindName VARCHAR(50), TagFileName VARCHAR(255), NoOfTags INTEGER, LoadOrder INTEGER);
INSERT INTO t_Instance SELECT '.' WHERE NOT EXISTS (SELECT * FROM t_Instance);
INSERT INTO t_ProgTagServer SELECT 'TagServer', 1099, 1100, '127.0.0.1', 2000, 10, 'Group'
    WHERE NOT EXISTS (SELECT * FROM t_ProgTagServer);
