package section;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lockui.WallpaperAdapter;

import dalvevel.hyperspeed.free.applock.R;

import model.WallpaperItem;

import java.util.ArrayList;

/**
 * Drawer section 3: the app's wallpapers in a grid; choosing one makes it the lock screens'
 * background (WallpaperAdapter).
 */
public class SectionFragment extends Fragment {

    private static final int[] WALLPAPERS = {
            R.drawable.applock_0, R.drawable.applock_1, R.drawable.applock_2, R.drawable.applock_3
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<WallpaperItem> wallpapers = new ArrayList<>();
        for (int id : WALLPAPERS) {
            wallpapers.add(new WallpaperItem(getResources().getResourceEntryName(id),
                    ContextCompat.getDrawable(requireContext(), id)));
        }
        RecyclerView recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        recyclerView.setAdapter(new WallpaperAdapter(requireActivity(), wallpapers));
        return recyclerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        ((AppCompatActivity) requireActivity()).getSupportActionBar()
                .setTitle(getResources().getStringArray(R.array.ld_activityScreenTitles)[3]);
    }
}
