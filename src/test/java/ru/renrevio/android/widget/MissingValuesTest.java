package ru.renrevio.android.widget;

import android.content.Context;
import android.database.MatrixCursor;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.VdsDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * Rows and views drawn while a value is not there.
 */
@RunWith(RobolectricTestRunner.class)
public class MissingValuesTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void detailsWithoutConfigurationHaveNoSpeedAndNoWindows() {
        MatrixCursor details = new MatrixCursor(new String[]{VdsDetails.Columns.CHANNEL, VdsDetails.Columns.OS_NAME});
        details.addRow(new Object[]{null, null});
        details.moveToFirst();
        assertEquals(0, VdsDetails.getChannelSpeed(details));
        assertFalse(VdsDetails.isOsWindows(details));
    }

    @Test
    public void noAttachmentsBeforeTheirCursorComes() {
        assertEquals(0, new AttachmentsPagerAdapter(mContext, null).getAttachmentsIds().length);
    }

    @Test
    public void spinnerPromptShowsInTheDefaultLayout() {
        NoValueSpinner spinner = new NoValueSpinner(mContext, Robolectric.buildAttributeSet().build());
        spinner.setPrompt("Choose");
        spinner.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, new String[]{"Linux"}));
        assertEquals("Choose", ((TextView) spinner.getAdapter().getView(-1, null, spinner)).getText().toString());
    }

    @Test
    public void buttonWithoutTextColorKeepsItsLayoutColor() {
        TwButton button = new TwButton(mContext, Robolectric.buildAttributeSet().build());
        assertNotNull(((TextView) button.findViewById(R.id.text)).getTextColors());
    }
}
