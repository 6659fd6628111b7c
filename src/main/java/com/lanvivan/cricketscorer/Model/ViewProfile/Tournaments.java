/*
 * Declares a class with no fields, methods or annotations.
 */
package com.lanvivan.cricketscorer.Model.ViewProfile;

public class Tournaments {
}
