// Stands in for AppUpdater's Display: how an update offer would be shown.
package com.github.javiersantos.appupdater.enums;

public enum Display {
    DIALOG, SNACKBAR, NOTIFICATION
}
