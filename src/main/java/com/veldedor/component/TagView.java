package com.veldedor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;

/**
 * A wrapping group of tags, one checkable chip each, in the order they were added. A tap tells
 * the listener the chip and its position; the listener marks it with setTagSelected.
 */
public class TagView extends ChipGroup {

    public interface OnTagClickListener {
        void onTagClick(View view, int position);
    }

    private OnTagClickListener tagClickListener;

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTag(String tag) {
        Chip chip = new Chip(getContext());
        chip.setText(tag);
        chip.setCheckable(true);
        chip.setCheckedIconVisible(false);
        chip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tagClickListener != null) {
                    tagClickListener.onTagClick(view, indexOfChild(view));
                }
            }
        });
        addView(chip);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        tagClickListener = listener;
    }

    public void setTagSelected(View view, boolean selected) {
        ((Chip) view).setChecked(selected);
    }

    /**
     * Selects the tags whose text is one of tags, and only those.
     */
    public void setPreviousSelectedTag(ArrayList<String> tags) {
        for (int i = 0; i < getChildCount(); i++) {
            Chip chip = (Chip) getChildAt(i);
            chip.setChecked(tags.contains(chip.getText().toString()));
        }
    }

    public void resetSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            ((Chip) getChildAt(i)).setChecked(false);
        }
    }
}
