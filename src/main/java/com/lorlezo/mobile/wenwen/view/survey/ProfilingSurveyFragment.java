/*
 * Fragment that shows the profiling survey and collects a user's answers to it. The survey comes
 * from the fragment arguments set by newInstance; without arguments it is requested from the
 * presenter, and showProfilingSurvey fills the header and hands the question list to the adapter.
 * Tapping a question opens a date picker or an option picker based on the question id. Each pick
 * writes the chosen text into the view tagged with that id and stores the id or date in the shared
 * ProfilingAnswer. Saving adds the typed address and postcode and sends the answer to the
 * presenter.
 */
package com.lorlezo.mobile.wenwen.view.survey;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.contract.SurveyContract;
import com.lorlezo.mobile.wenwen.presenter.survey.ProfilingSurveyPresenterImpl;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.Choice;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.ProfilingAnswer;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.ProfilingSurvey;
import com.lorlezo.mobile.wenwen.service.remote.dto.survey.Question;
import com.lorlezo.mobile.wenwen.util.Preference;
import com.lorlezo.mobile.wenwen.view.BaseFragment;
import com.lorlezo.mobile.wenwen.view.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProfilingSurveyFragment extends BaseFragment<ProfilingSurveyPresenterImpl>
        implements SurveyContract.ProfilingSurveyView {

    private static final String TAG = "ProfilingSurveyFragment";

    private ProfilingSurvey profilingSurvey;
    /**
     * One answer object for the fragment's lifetime; picker callbacks fill its fields one at a
     * time, and it is sent as it is whenever save is tapped.
     */
    private ProfilingAnswer profilingAnswer = new ProfilingAnswer();

    /**
     * The question last tapped in the list.
     */
    private Question question;
    private List<Choice> locationItems = new ArrayList<>();
    /**
     * Parallel to locationItems: entry i holds the city choices under location choice i, which the
     * two-level picker relies on.
     */
    private List<List<Choice>> locationCityItems =new ArrayList<>();
    private List<Choice> genderItems =new ArrayList<>();
    private List<Choice> incomeItems = new ArrayList<>();

    private TextView tvSurveyTitle;
    private TextView tvSurveyPoints;
    private TextView tvSurveyNote;
    private TextView tvProfileBirthday;
    private TextView tvProfileAddress;
    private TextView tvProfilePostcode;
    private TextView tvProfileIncome;
    private TextView tvProfileGender;
    private Button btnSave;

    private RecyclerView profilingItemRecyclerView;
    private List<Question> questions = new ArrayList<>();
    private ProfilingSurveyAdapter profilingSurveyAdapter;

    private FragmentManager fragmentManager;

    public ProfilingSurveyFragment() {
    }

    /**
     * The survey is stored under the key that initView reads back.
     */
    public static ProfilingSurveyFragment newInstance(ProfilingSurvey survey) {
        ProfilingSurveyFragment fragment = new ProfilingSurveyFragment();
        Bundle args = new Bundle();
        args.putSerializable("profiling_survey_item",survey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profiling_survey;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        tvSurveyTitle = rootView.findViewById(R.id.tv_profiling_survey_title);
        tvSurveyPoints = rootView.findViewById(R.id.tv_profiling_survey_points);
        tvSurveyNote = rootView.findViewById(R.id.tv_profiling_survey_note);
        btnSave = rootView.findViewById(R.id.btn_profiling_save);

        //为profiling item recycler view 设置layout manager和适配器
        profilingItemRecyclerView = rootView.findViewById(R.id.rv_profiling_item);
        profilingItemRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));

        // The adapter starts with the empty list; showProfilingSurvey later replaces both this
        // field and the adapter data with the same new list.
        profilingSurveyAdapter = new ProfilingSurveyAdapter(this.getContext(),questions);
        profilingItemRecyclerView.setAdapter(profilingSurveyAdapter);

        //关闭底部导航
        bottomNavigationBar.setVisibility(View.GONE);

        //获取传递的实例
        Bundle bundle = getArguments();
        // Arguments are present only when the fragment was built through newInstance; otherwise
        // the survey is requested from the presenter.
        if (bundle != null){
            profilingSurvey = (ProfilingSurvey) bundle.getSerializable("profiling_survey_item");
            showProfilingSurvey(profilingSurvey);
        }else {
            getProfilingSurvey();
        }

    }

    @Override
    protected String getToolbarTitle() {
        // Besides returning the title, this stores the toolbar type in preferences as a side
        // effect.
        Preference.put ("toolbar_type", "others");
        return getString(R.string.label_survey_profiling_button);
    }

    @Override
    protected void otherViewClick(View view) {
        switch (view.getId()){
            case R.id.btn_profiling_save:
                saveAnswerProfiling();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initListener() {
        btnSave.setOnClickListener(this);

        profilingSurveyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click position indexes the fragment's list, which matches the adapter data
                // after upData.
                question = questions.get(position);
                String id = question.getId();

                // Birthday is handled first because its picker needs no choice list.
                if ("birthday".equals(id)) {
                    selectBirthday();
                    return;
                }

                List<Choice> choice = question.getChoice();
                if (choice != null && choice.size()>0) {
                    switch (id){
                        case "gender_id":
                            // The picker callback reads this field, so it has to be set before the
                            // picker opens.
                            genderItems = choice;
                            selectGender();
                            break;

                        case "personal_income_id":
                            incomeItems = choice;
                            selectIncome();
                            break;

                        case "city_id":
                            // Builds the two-level data from the location choices and their
                            // sub-choices before the picker opens.
                            initLocationData(choice);
                            if (choice.size() > 0 ) {
                                selectLocation();
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        });

    }

    @Override
    protected ProfilingSurveyPresenterImpl loadPresenter() {
        presenter = new ProfilingSurveyPresenterImpl();
        return presenter;
    }

    @Override
    public void getProfilingSurvey() {
        presenter.getProfilingSurvey();
    }

    @Override
    public void saveAnswerProfiling() {

        // The tags are question ids set by the adapter. Address and postcode are copied only when
        // all three tagged views exist. The other fields were filled earlier by the pickers.
        tvProfileBirthday = rootView.findViewWithTag("birthday");
        tvProfileAddress = rootView.findViewWithTag("address");
        tvProfilePostcode = rootView.findViewWithTag("postcode");

        if (null != tvProfileBirthday && null != tvProfileAddress && null != tvProfilePostcode) {
            profilingAnswer.setAddress(tvProfileAddress.getText().toString());
            profilingAnswer.setPostcode(tvProfilePostcode.getText().toString());
        }

        // Sent even when no tagged views were found, with whatever fields the pickers already set.
        presenter.saveAnswerProfiling(profilingAnswer);
    }

    @Override
    public void showProfilingSurvey(ProfilingSurvey  profilingSurvey){

        this.profilingSurvey = profilingSurvey;

        //    渲染profiling问题列表信息
        questions = profilingSurvey.getQuestionCollection();

        tvSurveyTitle.setText(profilingSurvey.getTitle());
        // The header shows the points awarded for completing the survey.
        tvSurveyPoints.setText(String.valueOf(profilingSurvey.getRewardPoint().getComplete()));
        tvSurveyNote.setText(profilingSurvey.getDescription());

        profilingSurveyAdapter.upData(questions);
    }

    @Override
    public void toSurveyList() {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("target_fragment","surveyList");
        //两个activity之间的跳转
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    //时间选择器
    public void selectBirthday(){
        Calendar startDate = Calendar.getInstance();

        // The picker allows years from year minus 120 to year minus 12 and opens on January 1 of
        // year minus 20, which lies inside that range.
        int year = Calendar.getInstance().get(Calendar.YEAR);

        // The picker opens on January 1 twenty years back.
        startDate.set(year - 20, Calendar.JANUARY, 1);

        //时间选择器
        TimePickerView pvCustomTime = new TimePickerView.Builder(
                this.getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                // The adapter tags the row with the question id "birthday", so this finds the
                // field the answer belongs in.
                TextView textView = rootView.findViewWithTag("birthday");
                textView.setText(getTime(date));
                textView.setTextColor(getResources().getColor(R.color.colorTextDeepGray));

                // Stores the same yyyy-MM-dd string that is shown.
                profilingAnswer.setBirthday(getTime(date));

            }
        })
        .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
        .setCancelText(getString(R.string.label_dialog_cancel))// 取消按钮文字
                .setSubmitText(getString(R.string.label_dialog_confirm))// 确认按钮文字
                .setDate(startDate)
                .setRange(year - 120, year - 12)// 起始终止年
                .setLabel(getString(R.string.label_profile_birthday_year),
                        getString(R.string.label_profile_birthday_month),
                        getString(R.string.label_profile_birthday_day),
                        "", "", "")
                .build();

        pvCustomTime.show();
    }

    private String getTime(Date date) {
        // A fixed locale keeps the date string the same whatever locale the device uses.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return format.format(date);
    }

    //性别选择器
    private void selectGender(){

        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(
                this.getContext(),new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置

                String tx = genderItems.get(options1).getContent();
                // options1 indexes genderItems, the choice list of the last tapped gender
                // question; the id is sent as a string.
                String number = Integer.toString(genderItems.get(options1).getId());

                TextView textView = rootView.findViewWithTag("gender_id");
                textView.setText(tx);
                textView.setTextColor(getResources().getColor(R.color.colorTextDeepGray));
                // Only the id goes into the answer; the content text is just shown.
                profilingAnswer.setGenderId(number);
            }
        })
                .build();

        pvOptions.setPicker(genderItems);
        pvOptions.show();
    }

    //收入选择器
    private void selectIncome(){
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this.getContext(),new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = incomeItems.get(options1).getContent();
                // Same as gender: options1 indexes the income choices, and the id is stored as a
                // string.
                String number = Integer.toString(incomeItems.get(options1).getId());

                TextView textView = rootView.findViewWithTag("personal_income_id");
                textView.setText(tx);
                textView.setTextColor(getResources().getColor(R.color.colorTextDeepGray));
                profilingAnswer.setPersonalIncomeId(number);
            }
        })
                .build();

        pvOptions.setPicker(incomeItems);
        pvOptions.show();
    }

    //地点选择器
    private void selectLocation(){
         //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this.getContext(),new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = locationItems.get(options1).getContent()
                        +locationCityItems.get(options1).get(option2).getContent();
                // The city id comes from the sub-choice; the displayed text joins the location and
                // city content with no separator.
                String number = Integer.toString(locationCityItems.get(options1).get(option2).getId());

                TextView textView = rootView.findViewWithTag("city_id");
                textView.setText(tx);
                textView.setTextColor(getResources().getColor(R.color.colorTextDeepGray));
                profilingAnswer.setCityId(number);
            }
        })
                .setSelectOptions(0,0)//默认选中项
                .build();
        // Gives the picker its first column and the matching per-entry second-column lists.
        pvOptions.setPicker(locationItems, locationCityItems);
        pvOptions.show();
    }

    /**
     * Replaces locationItems but appends each choice's sub-choice list to locationCityItems
     * without clearing what an earlier call added.
     */
    public void initLocationData(List<Choice> l){

        locationItems = l;
        for(int i=0;i<locationItems.size();i++){

            locationCityItems.add(locationItems.get(i).getSubChoice());
        }
    }

    /**
     * A callback a host activity can implement to receive a Uri from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentProfilingSurveyInteraction(Uri uri);
    }
}
