/*
 * Feeds a RecyclerView a fixed list of editing tools, each row showing a label and an icon, and
 * reports the tapped row's EditTool to the listener given at construction. The list is filled once
 * in the constructor and never changes afterwards, so getItemCount always returns five.
 * onCreateViewHolder and onBindViewHolder delegate to public methods that inflate
 * row_editing_tools and fill its label and icon.
 */
package com.mironix.stickercreator.util;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mironix.stickercreator.R;

import java.util.ArrayList;
import java.util.List;

public class ToolsAdapter extends RecyclerView.Adapter<ToolsAdapter.ToolViewHolder> {

    /**
     * Called with the EditTool of whichever row was tapped.
     */
    public interface OnToolSelectedListener {
        void onToolSelected(EditTool tool);
    }

    /**
     * Pairs a display label and a drawable resource id with the tool that a tap on its row
     * reports.
     */
    class ToolItem {
        private String name;
        private int iconRes;
        private EditTool tool;

        ToolItem(String name, int iconRes, EditTool tool) {
            this.name = name;
            this.iconRes = iconRes;
            this.tool = tool;
        }
    }

    /**
     * A non-static inner class, so its click handler reads the adapter's listener and tools list
     * directly.
     */
    class ToolViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;

        ToolViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.imgToolIcon);
            this.label = itemView.findViewById(R.id.txtTool);

            // The tool is looked up at click time with the index from getLayoutPosition(), not captured when the
            // holder is built, because holders are reused for different rows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onToolSelected(tools.get(getLayoutPosition()).tool);
                }
            });
        }
    }

    private OnToolSelectedListener listener;
    /**
     * Row positions follow the insertion order in the constructor, Brush at 0 through Sticker at
     * 4. FILTER has no row.
     */
    private List<ToolItem> tools = new ArrayList<>();

    public ToolsAdapter(OnToolSelectedListener listener) {
        this.listener = listener;

        tools.add(new ToolItem("Brush", R.drawable.ic_brush, EditTool.BRUSH));
        tools.add(new ToolItem("Text", R.drawable.ic_text, EditTool.TEXT));
        tools.add(new ToolItem("Eraser", R.drawable.ic_eraser, EditTool.ERASER));
        tools.add(new ToolItem("Emoji", R.drawable.ic_insert_emoticon, EditTool.EMOJI));
        tools.add(new ToolItem("Sticker", R.drawable.ic_sticker, EditTool.STICKER));
    }

    @Override
    public ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createToolViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ToolViewHolder holder, int position) {
        bindToolViewHolder(holder, position);
    }

    public ToolViewHolder createToolViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_editing_tools, parent, false);
        return new ToolViewHolder(view);
    }

    public void bindToolViewHolder(ToolViewHolder holder, int position) {
        // The position indexes tools directly and is valid from 0 to getItemCount() - 1.
        ToolItem tool = tools.get(position);
        holder.label.setText(tool.name);
        holder.icon.setImageResource(tool.iconRes);
    }

    @Override
    public int getItemCount() {

        return tools.size();
    }
}
