/*
 * Binds up to three LoopView wheels inside a CharacterPickerView to nested option lists. setData
 * finds the wheels, loads the first entry of each level and wires the wheels in a chain. Moving a
 * higher wheel reloads the lower wheels from the chosen index and resets them to 0. The lowest
 * active wheel reports all three indexes through OnOptionChangedListener. Levels with no data have
 * their layout hidden.
 */
package com.solvino.koudailicai.view.loan;

import android.view.View;

import com.solvino.koudailicai.R;

import java.util.ArrayList;
import java.util.List;

final class OptionsPickerHelper
{
    private CharacterPickerView.OnOptionChangedListener listener;

    public final static int TYPE_SINGLE = 1;
    public final static int TYPE_DUAL = 2;
    private CharacterPickerView pickerView;

    private LoopView firstWheel;
    private LoopView secondWheel;
    private LoopView thirdWheel;

    private List<String> primaryItems;
    private List<List<String>> secondaryItems;
    private List<List<List<String>>> tertiaryItems;

    public View getView()
    {
        return pickerView;
    }

    public OptionsPickerHelper(CharacterPickerView pickerView)
    {
        this.pickerView = pickerView;
    }

    public void setListener(CharacterPickerView.OnOptionChangedListener listener)
    {
        this.listener = listener;
    }

    public void setData(ArrayList<String> optionsItems)
    {
        setData(optionsItems, null, null);
    }

    public void setData(List<String> optionsItems, List<List<String>> secondaryItems)
    {
        setData(optionsItems, secondaryItems, null);
    }

    public void setData(List<String> primaryItems, List<List<String>> secondaryItems,
        List<List<List<String>>> tertiaryItems)
    {

        // Null lists become empty ones, so the later isEmpty checks decide which wheels are wired
        // and shown.
        this.primaryItems = primaryItems == null ? new ArrayList<String>() : primaryItems;
        this.secondaryItems = secondaryItems == null ? new ArrayList<List<String>>() : secondaryItems;
        this.tertiaryItems = tertiaryItems == null ? new ArrayList<List<List<String>>>() : tertiaryItems;

        // The wheel fields are assigned only here, so setData must run before setCyclic,
        // getCurrentItems or setCurrentItems.
        firstWheel = (LoopView) pickerView.findViewById(R.id.j_options1);
        firstWheel.setArrayList(this.primaryItems);
        // This tests the parameters, not the fields, so passing empty lists leaves the first wheel
        // without the single type.
        if (secondaryItems == null && tertiaryItems == null)
        {
            firstWheel.setType(TYPE_SINGLE);
        }
        firstWheel.setCurrentItem(0);
        firstWheel.initialize();
        firstWheel.setListener(new OnLoopItemListener()
        {
            public void onItemSelected(int item)
            {
                // Moving the first wheel reloads the lower wheels for that entry and resets them
                // to 0; e.g. item 2 loads secondaryItems[2] and tertiaryItems[2][0]. When a third
                // level exists, no report is made from here.
                if (!OptionsPickerHelper.this.secondaryItems.isEmpty())
                {
                    secondWheel.setArrayList(OptionsPickerHelper.this.secondaryItems.get(item));
                    secondWheel.setCurrentItem(0);
                }
                if (!OptionsPickerHelper.this.tertiaryItems.isEmpty())
                {
                    thirdWheel.setArrayList(OptionsPickerHelper.this.tertiaryItems.get(item).get(0));
                    thirdWheel.setCurrentItem(0);
                }
                else
                {
                    submitSelection();
                }
            }

        });

        secondWheel = (LoopView) pickerView.findViewById(R.id.j_options2);
        if (!this.secondaryItems.isEmpty())
        {
            secondWheel.setArrayList(this.secondaryItems.get(0));
            secondWheel.setCurrentItem(0);
            secondWheel.initialize();
            secondWheel.setListener(new OnLoopItemListener()
            {
                public void onItemSelected(int firstIdx)
                {
                    // The argument is the second wheel's index; together with the first wheel's
                    // current index it picks the third list.
                    if (!OptionsPickerHelper.this.tertiaryItems.isEmpty())
                    {
                        thirdWheel.setArrayList(
                            OptionsPickerHelper.this.tertiaryItems.get(firstWheel.getCurrentItem()).get(firstIdx));
                        thirdWheel.setCurrentItem(0);
                    }
                    else
                    {
                        submitSelection();
                    }
                }
            });

        }

        thirdWheel = (LoopView) pickerView.findViewById(R.id.j_options3);
        if (!this.tertiaryItems.isEmpty())
        {
            thirdWheel.setArrayList(tertiaryItems.get(0).get(0));
            thirdWheel.setCurrentItem(0);
            thirdWheel.initialize();
            thirdWheel.setListener(new OnLoopItemListener()
            {

                public void onItemSelected(int secondIdx)
                {
                    submitSelection();
                }
            });
        }

        // Unused levels are hidden through their layouts, but their wheels still exist and are
        // read by submitSelection and getCurrentItems.
        if (this.secondaryItems.isEmpty())
        {
            pickerView.findViewById(R.id.j_layout2).setVisibility(View.GONE);
        }
        if (this.tertiaryItems.isEmpty())
        {
            pickerView.findViewById(R.id.j_layout3).setVisibility(View.GONE);
        }

        setCurrentItems(0, 0, 0);
    }

    /**
     * Reports all three wheel indexes, hidden wheels included, and does nothing when no listener
     * is set.
     */
    private void submitSelection()
    {
        if (listener != null)
        {
            int first = firstWheel.getCurrentItem();
            int second = secondWheel.getCurrentItem();
            int third = thirdWheel.getCurrentItem();
            listener.onOptionChanged(pickerView, first, second, third);
        }
    }

    public void setCyclic(boolean cyclic)
    {
        firstWheel.setCyclic(cyclic);
        secondWheel.setCyclic(cyclic);
        thirdWheel.setCyclic(cyclic);
    }

    public int[] getCurrentItems()
    {
        int[] currentItems = new int[3];
        currentItems[0] = firstWheel.getCurrentItem();
        currentItems[1] = secondWheel.getCurrentItem();
        currentItems[2] = thirdWheel.getCurrentItem();
        return currentItems;
    }

    public void setCurrentItems(int option1, int option2, int option3)
    {
        firstWheel.setCurrentItem(option1);
        secondWheel.setCurrentItem(option2);
        thirdWheel.setCurrentItem(option3);
    }
}
