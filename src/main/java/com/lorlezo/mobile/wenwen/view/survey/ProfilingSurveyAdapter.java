/*
 * Recycler adapter that shows survey questions in two layouts: type 1 is a free-text input and
 * type 2 is a read-only label. Each bound view is tagged with its question id so code outside the
 * adapter can find it with findViewWithTag. Text typed into a type-1 field is written straight
 * into the answer of the Question at that row, so the list the adapter holds also collects the
 * answers. upData swaps in a new list and refreshes the display.
 */
package com.lorlezo.mobile.wenwen.view.survey;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.Question;

import java.util.ArrayList;
import java.util.List;

public class ProfilingSurveyAdapter extends BaseMultiItemQuickAdapter<Question, BaseViewHolder> {
    private static final String TAG = "ProfilingSurveyAdapter";
    /**
     * Holds the same list object passed to super, so answers written here land in the adapter's
     * data.
     */
    private List<Question> questions = new ArrayList<>();


    public ProfilingSurveyAdapter(Context context,List<Question> data) {
        super(data);
        questions=data;
        // The layout for each row is chosen by the item type each Question reports; any other type
        // gets no layout.
        addItemType(1, R.layout.content_profiling_survey_edit_item);//设置不同类型的 item 的布局
        addItemType(2, R.layout.content_profiling_survey_text_item);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Question item) {//可以再这里对 item 布局中的数据进行处理
        switch (helper.getItemViewType()){
            case 1:
                // The tag is the question id. The fragment finds fields such as address or
                // postcode this way.
                helper.setTag(R.id.et_profiling_item,item.getId());
                final EditText editText = helper.getView(R.id.et_profiling_item);
                editText.setHint(item.getQuestion());
                // Clears the hint on every focus change and puts it back only when the trimmed
                // text is empty, so a field with only spaces shows its hint again.
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        //改变焦点时清空提示词
                        editText.setHint("");
                        String text = editText.getText().toString().trim();
                        if (text.equals("")){
                            //内容为空时恢复提示词
                            editText.setHint(item.getQuestion());
                        }
                    }
                });
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // The row's current layout position picks the Question, so answers follow
                        // the row even after the item moves.
                        questions.get(helper.getLayoutPosition()).setAnswer(charSequence.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                break;
            case 2:
                helper.setText(R.id.tv_profiling_item,item.getQuestion());
                helper.setTag(R.id.tv_profiling_item,item.getId());
                break;

        }
    }

    /**
     * Both fields must point to the same new list, or typed answers would go to the old list.
     */
    public void upData(List<Question> data) {
        questions = data;
        setNewData(questions);
    }

}
