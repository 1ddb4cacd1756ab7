/*
 * Makes a content change also reach the observers registered on URIs beneath the changed one, on
 * top of what Robolectric's resolver already does for the URI itself and its ancestors. The
 * overridden notifyChange reaches the resolver's shared static observer list through reflection
 * and reads each entry's URI and observer fields by name.
 */
package ru.renrevio.android;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Host fix: on Android a change of a URI also reaches the observers of the URIs below it (a change
 * of a table reaches the cursors of its rows); Robolectric's resolver only tells the URI's own and
 * its ancestors' observers. Registered in robolectric.properties.
 */
@Implements(ContentResolver.class)
public class DescendantNotifyingContentResolver extends ShadowContentResolver {

    @Implementation
    @Override
    protected void notifyChange(Uri uri, ContentObserver observer, int flags) {
        // The parent's notification comes first; the loop below adds only the descendants.
        super.notifyChange(uri, observer, flags);
        // The slash keeps siblings that merely share a prefix out: for "/vds" it matches
        // "/vds/101" but not "/vds_details".
        String below = uri.getPath() + "/";
        for (Object entry : entries()) {
            Uri observed = (Uri) read(entry, "uri");
            ContentObserver other = (ContentObserver) read(entry, "observer");
            // The caller's own observer is skipped, and the authority must match as well as the
            // path.
            if (other != observer && uri.getAuthority().equals(observed.getAuthority())
                    && observed.getPath().startsWith(below)) {
                // Observers receive the URI that changed, not the URI they are registered on.
                other.dispatchChange(false, uri);
            }
        }
    }

    private static List<?> entries() {
        try {
            // The field is static, so it is read with get(null) and is shared by every resolver.
            Field field = ShadowContentResolver.class.getDeclaredField("contentObservers");
            field.setAccessible(true);
            return (List<?>) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object read(Object entry, String name) {
        try {
            // Looked up on the entry's own class; a missing field becomes an
            // IllegalStateException.
            Field field = entry.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(entry);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
