/*
 * Column names and statements for group_t, which holds a title and a stored size for each group;
 * GroupDB reads and writes these columns.
 */
package com.jalnovia.mail.business.data.db;

public class GroupSchema {
    public final static String TABLE_NAME="group_t";
    public final static String ID = "id";   
    public final static String TITLE = "title";
    public final static String SIZE = "size";
    public final static String createsql = "CREATE TABLE "+TABLE_NAME+" ("
        +ID+" INTEGER primary key, "
        +TITLE+" TEXT, "
        +SIZE+" INTEGER );";
    
    public final static String dropsql = "DROP TABLE IF EXISTS "+TABLE_NAME;
}
