package navmenu;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's section list. Selecting an item, by a tap or by setSelected, checks it alone and
 * tells the listener its index.
 */
public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionHolder> {

    public interface OnSectionSelectedListener {
        void onSectionSelected(int index);
    }

    private final List<SectionItem> items;
    // Row view types, one per item class; a type is the index of the first item of its class here,
    // and that item makes the rows of its type.
    private final List<SectionItem> typeItems = new ArrayList<>();
    private OnSectionSelectedListener listener;

    public SectionAdapter(List<SectionItem> items) {
        this.items = items;
        for (SectionItem item : items) {
            if (viewTypeOf(item) < 0) {
                typeItems.add(item);
            }
        }
    }

    public void setListener(OnSectionSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelected(int index) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setChecked(i == index);
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSectionSelected(index);
        }
    }

    private int viewTypeOf(SectionItem item) {
        for (int i = 0; i < typeItems.size(); i++) {
            if (typeItems.get(i).getClass() == item.getClass()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypeOf(items.get(position));
    }

    @Override
    public SectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SectionHolder(typeItems.get(viewType).createView(parent), this);
    }

    @Override
    public void onBindViewHolder(SectionHolder holder, int position) {
        items.get(position).bindView(holder.itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class SectionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final SectionAdapter adapter;

        public SectionHolder(View itemView, SectionAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                adapter.setSelected(position);
            }
        }
    }
}
