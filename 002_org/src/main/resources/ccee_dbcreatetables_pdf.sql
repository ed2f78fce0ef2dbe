-- Tables of the "pdf" database context (CreateTables, CreateData, DOCustomerOrder_Creator)
CREATE TABLE Customer (
    id integer NOT NULL,
    name varchar(100),
    street varchar(100),
    street2 varchar(100),
    town varchar(100),
    zipCode varchar(20),
    PRIMARY KEY (id)
);
CREATE TABLE CustomerLogo (
    id integer NOT NULL,
    logo bytea,
    PRIMARY KEY (id)
);
CREATE TABLE Article (
    id integer NOT NULL,
    name varchar(100),
    unitOfMeasure varchar(20),
    description varchar(500),
    PRIMARY KEY (id)
);
CREATE TABLE CustomerOrder (
    id integer NOT NULL,
    customerId integer,
    orderDate date,
    totalPriceNet numeric(15,2),
    totalPriceGross numeric(15,2),
    totalPriceVAT numeric(15,2),
    PRIMARY KEY (id)
);
CREATE TABLE CustomerOrderItem (
    orderId integer NOT NULL,
    itemId integer NOT NULL,
    articleId integer,
    quantity numeric(15,3),
    itemPriceNet numeric(15,2),
    itemPriceGross numeric(15,2),
    itemPriceVAT numeric(15,2),
    PRIMARY KEY (orderId, itemId)
);
