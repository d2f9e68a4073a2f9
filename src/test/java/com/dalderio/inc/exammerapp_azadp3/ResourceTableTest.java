/*
 * Inflates a notes row under AppTheme and checks that its CardView radius equals 4dp in pixels,
 * and that both R classes resolve app_name to the same text.
 */
package com.dalderio.inc.exammerapp_azadp3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ContextThemeWrapper;

import androidx.cardview.widget.CardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The first commit's generated R classes agree with the resource table the build links. */
@RunWith(RobolectricTestRunner.class)
public class ResourceTableTest {

    @Test
    public void cardViewTakesItsCornerRadiusThroughTheFirstCommitsIds() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        CardView card = (CardView) LayoutInflater.from(context).inflate(R.layout.item_notes_list, null);

        // Converts dp to pixels; at density 1.5, for example, 4dp is 6.0px. The 0.01 delta absorbs
        // float rounding.
        float fourDp = 4 * context.getResources().getDisplayMetrics().density;
        assertEquals(fourDp, card.getRadius(), 0.01f);
        assertEquals(context.getString(materialdesign.retrofitlibrary.R.string.app_name), context.getString(R.string.app_name));
    }
}
