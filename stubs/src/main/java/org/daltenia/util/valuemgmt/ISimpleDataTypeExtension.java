package org.daltenia.util.valuemgmt;

// Stands in for the outside UI framework: marks a class that extends the set of simple data types.

public interface ISimpleDataTypeExtension {

}
