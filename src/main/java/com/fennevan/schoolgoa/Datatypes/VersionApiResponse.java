/*
 * Holds android and ios Version entries beside its own inherited Version fields.
 */
package com.fennevan.schoolgoa.Datatypes;

public class VersionApiResponse extends Version {

    Version android;
    Version ios;

    public Version getAndroid() {
        return android;
    }
}
