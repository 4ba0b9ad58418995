package com.litesuits.orm.db.enums;

/**
 * Stand-in for LiteOrm's AssignType: BY_MYSELF = the app sets the id; AUTO_INCREMENT = a numeric id
 * left at 0 is given by SQLite on insert/save and written back into the entity.
 */
public enum AssignType {
    BY_MYSELF, AUTO_INCREMENT
}
