package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for QMUI arch's activity base (shrunk name {@code b}), which no registry serves: an
 * AppCompatActivity, as the app's activities expect.
 */
public class b extends AppCompatActivity {
}
