package com.fennevan.schoolgoa.Datatypes;

/**
 * A class, with its sections and access flags, that a teacher may use for lecture-wise attendance.
 * It has the shape of a Class, so it can stand in the class map keyed by its id.
 */
public class HSClassSectionData extends Class {
}
