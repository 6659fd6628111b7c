// Stands in for the Facebook SDK's current profile: set by the last successful login, cleared on log out.
package com.facebook;

public class Profile {
    private static Profile currentProfile;

    private final String id;
    private final String firstName;
    private final String lastName;

    public Profile(String id, String firstName, String lastName) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public static synchronized Profile getCurrentProfile() {
        return currentProfile;
    }

    public static synchronized void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }

    @Override
    public String toString() {
        return "Profile{id=" + id + ", firstName=" + firstName + ", lastName=" + lastName + "}";
    }
}
