/*
 * Contract for showing a dialog described by four strings, a flag and an int.
 */
package com.jalveria.kcolapp.scene;

public interface DialogHost {
    void showDialog(String str, String str2, String str3, String str4, boolean z, int i);
}
