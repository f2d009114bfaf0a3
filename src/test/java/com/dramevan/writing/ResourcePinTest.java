package com.dramevan.writing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import com.dramevan.writing.app.WritingApp;
import com.dramevan.writing.ui.activity.WXEntryActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcePinTest {
    @Test public void pinnedNumbersKeepTheirValues() {
        assertEquals(0x7f0b0038, R.layout.activity_wx_entry);
        assertEquals(0x7f08013b, R.id.wx_bottom_bar);
        assertEquals(0x7f0f001e, R.string.app_name);
        assertEquals(0x7f0c0087, R.mipmap.ic_clear_input);
        assertEquals(0x7f1002e4, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog);
        assertEquals(WritingApp.instance, RuntimeEnvironment.getApplication());
    }

    @Test public void rawNumbersInflate() {
        Activity a = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertNotNull(a.findViewById(2131231035));
        assertNotNull(a.getResources().getDrawable(2131492999, null));
    }
}
