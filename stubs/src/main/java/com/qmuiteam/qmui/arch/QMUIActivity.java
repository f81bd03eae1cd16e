package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for QMUI arch's activity base, which no registry serves: an AppCompatActivity, as the
 * app's activities expect.
 */
public class QMUIActivity extends AppCompatActivity {
}
