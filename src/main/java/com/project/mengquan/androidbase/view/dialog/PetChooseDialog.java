/*
 * Shows a pet list whose selection lives in each PetModel.isSelect, on the same objects the caller
 * passed in. setDataList saves those flags into originSelect and wires taps to flip them. Cancel
 * restores the saved flags, and ensure passes a copy of the list to OnPetChooseListener.
 * setDataList uses recyclerView, which is set in onViewCreated, and must have been called before
 * either button is tapped, since both read pets.
 */
package com.project.mengquan.androidbase.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.common.dialog.BaseFullScreenDialog;
import com.project.mengquan.androidbase.model.PetModel;
import com.project.mengquan.androidbase.view.viewholder.PetViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user tick the pets of a moment. Taps flip PetModel.isSelect; "确定" hands the whole list
 * to the listener, "取消" puts the previous selection back.
 */
public class PetChooseDialog extends BaseFullScreenDialog {

    private RecyclerView recyclerView;
    private List<PetModel> pets;
    /**
     * Selection flags as they were when setDataList was called, index-aligned with pets; for
     * example, pets [A ticked, B not] gives [true, false].
     */
    private boolean[] originSelect;
    private OnPetChooseListener onPetChooseListener;

    public PetChooseDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_pet_choose;
    }

    @Override
    protected void onViewCreated() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undoes every tap made since setDataList: if the user ticked B and unticked A,
                // the flags return to A true and B false.
                for (int i = 0; i < pets.size(); i++) {
                    pets.get(i).isSelect = originSelect[i];
                }
                dismiss();
            }
        });
        findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (onPetChooseListener != null) {
                    // Only the list is copied; the PetModel objects are shared, so the listener
                    // sees the flipped isSelect values on the caller's own models.
                    onPetChooseListener.onChoose(new ArrayList<>(pets));
                }
            }
        });
    }

    public void setDataList(List<PetModel> dataList) {
        pets = dataList;
        // Taken before any tap, so cancel can bring the list back to exactly this state.
        originSelect = new boolean[dataList.size()];
        for (int i = 0; i < dataList.size(); i++) {
            originSelect[i] = dataList.get(i).isSelect;
        }
        final CommonRecyclerAdapter<PetModel> adapter = new CommonRecyclerAdapter<>(pets, new PetViewHolder(getContext()));
        adapter.setOnItemClickListenr(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // Flips the flag on the shared model; notifyDataSetChanged then redraws all rows
                // so the tapped row's tick follows.
                pets.get(position).isSelect = !pets.get(position).isSelect;
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void setOnPetChooseListener(OnPetChooseListener onPetChooseListener) {
        this.onPetChooseListener = onPetChooseListener;
    }

    public interface OnPetChooseListener {
        void onChoose(List<PetModel> pets);
    }
}
