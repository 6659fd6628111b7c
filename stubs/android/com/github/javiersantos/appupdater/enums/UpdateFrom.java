// Stands in for AppUpdater's UpdateFrom: where the latest version would be looked up.
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom {
    GOOGLE_PLAY, GITHUB, JSON, XML
}
