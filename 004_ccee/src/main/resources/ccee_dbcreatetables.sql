-- Tables of the web app (DBCreateTables, default context)
CREATE TABLE TABDataFormDefinition (
    tenant varchar(50) NOT NULL,
    id varchar(50) NOT NULL,
    name varchar(100),
    description varchar(500),
    categoryId varchar(50),
    xml text,
    dddId varchar(50),
    PRIMARY KEY (tenant, id)
);
CREATE TABLE TABDataDynDataDefinition (
    tenant varchar(50) NOT NULL,
    id varchar(50) NOT NULL,
    name varchar(100),
    description varchar(500),
    categoryId varchar(50),
    xml text,
    PRIMARY KEY (tenant, id)
);
CREATE TABLE TABDataPropertyFile (
    tenant varchar(50) NOT NULL,
    id varchar(100) NOT NULL,
    name varchar(100),
    description varchar(500),
    content text,
    PRIMARY KEY (tenant, id)
);
