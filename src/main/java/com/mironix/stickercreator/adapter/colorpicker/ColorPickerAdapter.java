/*
 * Shows a list of solid color swatches in a RecyclerView and reports the tapped color to a
 * listener. Each row is inflated from one layout by createColorViewHolder and painted with the
 * color at its position by bindColorViewHolder. The holder's click handler looks the color up
 * again in the same list. The list comes either from the caller or from defaultColors, and the
 * listener may be set at any time, since it is read on each click.
 */
package com.mironix.stickercreator.adapter.colorpicker;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mironix.stickercreator.R;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Color ints in display order; both the item count and each swatch come from here, and the
     * constructor keeps the caller's list itself rather than a copy.
     */
    private List<Integer> colors;

    private OnColorSelectedListener listener;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createColorViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds a ColorViewHolder for every viewType.
        bindColorViewHolder((ColorViewHolder) holder, position);
    }
    
    ColorPickerAdapter(Context context, List<Integer> colors) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.colors = colors;
    }
    
    public ColorPickerAdapter (Context context) {
        // Builds the twelve default colors from resources using the same context.
        this(context, defaultColors(context));
    }

    public ColorViewHolder createColorViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the layout params resolve against it.
        View view = inflater.inflate(R.layout.color_picker_item_list, parent, false);
        return new ColorViewHolder(view);
    }

    public void bindColorViewHolder(ColorViewHolder holder, int position) {
        holder.colorView.setBackgroundColor(colors.get(position));
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    /**
     * A non-static inner class, so its click handler can read the adapter's listener and colors
     * directly.
     */
    class ColorViewHolder extends RecyclerView.ViewHolder {
        View colorView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            this.colorView = itemView.findViewById(R.id.color_picker_view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before a listener is set do nothing.
                    if (listener != null) {
                        // getAdapterPosition gives the row's current position, so the color
                        // reported matches what is bound now, not what the holder first showed.
                        listener.onColorSelected(colors.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Resolves each color resource to an int through ContextCompat, which picks the right getColor
     * call for the API level; list order is the order of the swatches on screen.
     */
    public static List<Integer> defaultColors(Context context) {
        List<Integer> colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(context, R.color.blue_color_picker));
        colors.add(ContextCompat.getColor(context, R.color.brown_color_picker));
        colors.add(ContextCompat.getColor(context, R.color.green_color_picker));
        colors.add(ContextCompat.getColor(context, R.color.orange_color_picker));
        colors.add(ContextCompat.getColor(context, R.color.red_color_picker));
        colors.add(ContextCompat.getColor(context, R.color.black));
        colors.add(ContextCompat.getColor(context, R.color.red_orange_color_picker));
        colors.add(ContextCompat.getColor(context, R.color.sky_blue_color_picker));
        colors.add(ContextCompat.getColor(context, R.color.violet_color_picker));
        colors.add(ContextCompat.getColor(context, R.color.white));
        colors.add(ContextCompat.getColor(context, R.color.yellow_color_picker));
        colors.add(ContextCompat.getColor(context, R.color.yellow_green_color_picker));
        return colors;
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
