/*
 * Checks by reflection that each public field of DimenIds and DrawableIds holds the id of a
 * resource whose type and entry name match the field's own name. It also checks that each resource
 * loads: a dimen through getValue, a drawable through getDrawable.
 */
package app.resource.ids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void everyIdNamesTheResourceOfItsNameAndLoads() throws IllegalAccessException {
        Context context = RuntimeEnvironment.getApplication();
        Resources resources = context.getResources();
        for (Field field : DimenIds.class.getFields()) {
            // getInt(null) reads a static field; an instance field, or one not convertible to int,
            // throws here and fails the test.
            int id = field.getInt(null);
            assertEquals("dimen/" + field.getName(), resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id));
            // Some are fractions (abc_dialog_fixed_height_major is 80%), which getDimension refuses.
            resources.getValue(id, new TypedValue(), true);
        }
        for (Field field : DrawableIds.class.getFields()) {
            int id = field.getInt(null);
            assertEquals("drawable/" + field.getName(), resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id));
            assertNotNull(field.getName(), context.getDrawable(id));
        }
    }
}
