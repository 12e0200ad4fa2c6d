package navmenu;

import android.view.View;
import android.view.ViewGroup;

/**
 * One row of the drawer's section list. The item makes its own row view and binds its state to it;
 * only a checked item shows as selected.
 */
public abstract class SectionItem {

    private boolean checked;

    public abstract View createView(ViewGroup parent);

    public abstract void bindView(View view);

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }
}
