/*
 * Renders one group's attendance and grades as a grid made of a header row of session dates, a
 * column of student names and a table of per-session cells. onCreate reads groupId and groupName
 * from the arguments. onViewCreated finds the views, shows the progress bar and, for a positive
 * groupId, starts LoadSessionTask, which hands SessionData back through showGroupData.
 * showGroupData uses the views found in onViewCreated, so it must run after it. It fills the three
 * parts, then equalises row heights and column widths by measuring views unconstrained.
 */
package app.grades;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;

import java.text.DateFormatSymbols;
import java.util.List;

import net.melsalix.studentsperformance.R;

public class GroupDataFragment extends Fragment implements DataCallback {

    public SessionData groupData;
    public int groupId;
    public String groupName;
    public SchoolDatabase dbHelper;
    public ScrollChangeListener scrollHelper;
    public ContentLoadingProgressBar progressBar;
    public TableLayout groupNameHolder;
    public TextView groupNameText;
    public LinearLayout headersLayout;
    public TableLayout rowsTable;
    public TableLayout dataTable;

    public GroupDataFragment() {
        // Required empty public constructor
    }

    /**
     * A null groupData leaves the progress bar showing. Otherwise each session gives one header
     * and one cell in every data row, and the session's id keys both the attendance map and the
     * grade map of each student.
     */
    @Override
    public void showGroupData(SessionData groupData) {
        if (groupData != null) {
            progressBar.setVisibility(View.GONE);
            groupNameHolder.setVisibility(View.VISIBLE);

            this.groupData = groupData;
            groupNameText.setText(groupName);

            for (int i = 0; i < this.groupData.sessions.size(); i++) {
                LinearLayout.LayoutParams colParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                colParams.setMargins(1,2,1,2);

                String sDate = this.groupData.sessions.get(i).date;

                TextView header = new TextView(requireContext());
                header.setBackgroundColor(Color.WHITE);
                // The date is split on '-' and read as year-month-day. The day is shown as it is.
                // The month number minus one indexes the locale's short month names, so month 03
                // picks index 2. Characters 2 and 3 of the year give its two-digit form after an
                // apostrophe.
                String[] parts = sDate.split("-");
                DateFormatSymbols dfs = new DateFormatSymbols();
                header.setText(parts[2] + " " + dfs.getShortMonths()[Integer.parseInt(parts[1]) - 1] + " '" + parts[0].substring(2,4));
                header.setGravity(Gravity.CENTER);
                header.setTextColor(Color.BLACK);
                header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                header.setPadding(10, 5, 10, 5);

                headersLayout.addView(header, colParams);
            }

            //загрузка в таблицу имен студентов
            for (Student student : this.groupData.getStudents()) {
                // Names go one per TableRow into rowsTable in getStudents() order. The data loop
                // below walks the same order, so row i of rowsTable and row i of dataTable belong
                // to the same student, which the height pass relies on.
                TableRow rowName = new TableRow(requireContext());

                TableRow.LayoutParams rowParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rowParams.setMargins(1,1,1,1);

                TextView tvNames = createCell(student.lastName + " " + student.firstName);
                tvNames.setLayoutParams(rowParams);
                tvNames.setBackgroundColor(Color.WHITE);
                tvNames.setTextColor(Color.BLACK);
                tvNames.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                tvNames.setPadding(10, 0, 10, 0);

                rowName.addView(tvNames);

                rowsTable.addView(rowName);
            }

            //таблица с результатами студентов
            for (Student student : this.groupData.getStudents()) {
                // Each data row gets one horizontal cell per session, holding an attendance icon
                // followed by that session's grades.
                TableRow row = new TableRow(requireContext());

                for (int i = 0; i < this.groupData.sessions.size(); i++) {
                    LinearLayout gradeLayout = new LinearLayout(requireContext());
                    gradeLayout.setBackgroundColor(Color.WHITE);
                    gradeLayout.setOrientation(LinearLayout.HORIZONTAL);
                    gradeLayout.setGravity(Gravity.CENTER);

                    TableRow.LayoutParams rowParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    rowParams.setMargins(1,1,1,1);

                    ImageView ivAttend = new ImageView(requireContext());
                    LinearLayout.LayoutParams attendImageParams = new LinearLayout.LayoutParams(40, 40);
                    attendImageParams.setMargins(10,0,10,0);
                    LinearLayout.LayoutParams lastTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lastTextViewParams.setMargins(0,0,10,0);

                    // An attendance value of 1 shows the absent icon and 2 shows the present icon.
                    // Any other value gives a transparent image, so the icon still keeps its slot
                    // in the cell.
                    if (student.getAttendance() != null) {
                        int attendValue = student.getAttendance().get(this.groupData.sessions.get(i).id);
                        int imageResource = android.R.color.transparent;
                        if (attendValue == 1) {
                            imageResource = R.drawable.ic_attendance_absent_24dp;
                        } else if (attendValue == 2) {
                            imageResource = R.drawable.ic_attendance_present_24dp;
                        }
                        ivAttend.setImageResource(imageResource);
                    }

                    ivAttend.setLayoutParams(attendImageParams);
                    gradeLayout.addView(ivAttend);

                    if (student.getGrades() != null) {
                        List<Grade> gradesList = student.getGrades().get(this.groupData.sessions.get(i).id);

                        if (gradesList != null) {
                            // Grades are separated by ' - ' cells. The last grade takes
                            // lastTextViewParams instead, which gives it a right margin. Each
                            // value's text color comes from parsing its color string.
                            for (Grade gradeValue : gradesList) {
                                TextView tvGrade = createCell(gradeValue.value);
                                tvGrade.setTextColor(Color.parseColor(gradeValue.getColor()));
                                gradeLayout.addView(tvGrade);

                                if (gradesList.indexOf(gradeValue) != (gradesList.size() - 1)) {
                                    tvGrade = createCell(" - ");
                                    gradeLayout.addView(tvGrade);
                                } else {
                                    tvGrade.setLayoutParams(lastTextViewParams);
                                }

                                // The icon width follows the most recently added cell at 0.7 of
                                // its measured height, so a cell 40 pixels tall gives a 28-pixel
                                // icon while the icon height stays at 40.
                                ivAttend.getLayoutParams().width=(int)(0.7*measureHeight(tvGrade));
                            }
                        }
                    }

                    row.addView(gradeLayout,  rowParams);
                }

                dataTable.addView(row);
            }

            //выравнивание высоты строк таблиц
            for (int i = 0; i < rowsTable.getChildCount(); i++) {
                // For each student, the shorter of the name row and the data row is stretched to
                // the taller one's height. When the heights are equal, both choices fall on
                // rowData.
                TableRow smallerRow;
                TableRow biggerRow;

                TableRow rowNames = (TableRow) rowsTable.getChildAt(i);
                TableRow rowData = (TableRow) dataTable.getChildAt(i);

                if (measureHeight(rowNames) < measureHeight(rowData)) {
                    smallerRow = rowNames;
                } else {
                    smallerRow = rowData;
                }

                if (measureHeight(rowNames) > measureHeight(rowData)) {
                    biggerRow = rowNames;
                } else {
                    biggerRow = rowData;
                }

                // In a multi-cell row, only the first tallest cell gets the new height: the k loop
                // finds that cell, and the j loop stops when it reaches it. The cell's top and
                // bottom margins (1 each) are subtracted, so a taller row of 60 gives a cell
                // height of 58.
                if (smallerRow.getChildCount() != 1) {
                    for (int j = 0; j < smallerRow.getChildCount(); j++) {
                        TableRow.LayoutParams params = (TableRow.LayoutParams) smallerRow.getChildAt(j).getLayoutParams();

                        int tallestHeight = 0;
                        int tallestChild = -1;

                        for (int k = 0; k < smallerRow.getChildCount(); k++) {
                            int childHeight = measureHeight(smallerRow.getChildAt(k));
                            if (tallestHeight < childHeight) {
                                tallestHeight = childHeight;
                                tallestChild = k;
                            }
                        }

                        if (tallestChild == j) {
                            params.height = measureHeight(biggerRow) - (params.bottomMargin + params.topMargin);
                            break;
                        }
                    }
                } else {
                    // A single-cell row, such as a name row, has that one cell resized the same
                    // way.
                    TableRow.LayoutParams params = (TableRow.LayoutParams) smallerRow.getChildAt(0).getLayoutParams();
                    params.height = measureHeight(biggerRow) - (params.bottomMargin + params.topMargin);
                }
            }

            // The corner cell holding the group name is widened to the widest name row, so it
            // lines up with the name column; it is left alone when it is already wider.
            int maxColumnWidth = 0;
            int nameWidth = measureWidth(groupNameHolder.getChildAt(0));
            TableRow firstColumn;

            for (int i = 0; i < rowsTable.getChildCount(); i++) {
                firstColumn = (TableRow) rowsTable.getChildAt(i);
                if (maxColumnWidth < measureWidth(firstColumn))
                    maxColumnWidth = measureWidth(firstColumn);
            }

            if (nameWidth < maxColumnWidth) groupNameHolder.getLayoutParams().width = maxColumnWidth;

            TableRow rowText = null;

            // Each header is compared with the widest cell in its column across all data rows, and
            // a narrower header is widened to that cell's width.
            for (int i = 0; i < headersLayout.getChildCount(); i++) {
                //measure table header
                int dateWidth = measureWidth(headersLayout.getChildAt(i));
                int maxCellWidth = 0;

                //measure table content column
                int cellWidth;

                for (int j = 0; j < dataTable.getChildCount(); j++) {
                    rowText = (TableRow) dataTable.getChildAt(j);

                    cellWidth = measureWidth(rowText.getChildAt(i));
                    if (maxCellWidth < cellWidth) {
                        maxCellWidth = cellWidth;
                    }
                }

                if (dateWidth < maxCellWidth) {
                    headersLayout.getChildAt(i).getLayoutParams().width = maxCellWidth;
                } else if (rowText != null) {
                    rowText.getChildAt(i).getLayoutParams().width = dateWidth;
                }
            }
        }
    }

    /**
     * measure(0,0) passes an UNSPECIFIED spec of size 0 for both dimensions, so the result is the
     * view's natural size without parent limits; measureWidth works the same way.
     */
    public final int measureHeight(View view) {
        view.measure(0,0);
        return view.getMeasuredHeight();
    }

    public final int measureWidth(View view) {
        view.measure(0,0);
        return view.getMeasuredWidth();
    }

    /**
     * Grade values, separators and name cells all start from this cell: a white background, 14sp
     * text and vertical centring.
     */
    public final TextView createCell(String value) {
        TextView cell = new TextView(requireContext());
        cell.setBackgroundColor(Color.WHITE);
        cell.setText(value);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        cell.setGravity(Gravity.CENTER_VERTICAL);

        return cell;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dbHelper = SchoolDatabase.getInstance(requireContext());

        // Without arguments, groupId stays 0, which onViewCreated treats as nothing to load.
        if (this.getArguments() != null) {
            groupId = this.getArguments().getInt("groupId", 0);
            groupName = this.getArguments().getString("groupName", "");
        }

        scrollHelper = new ScrollChangeListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_group_data, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        progressBar = view.findViewById(R.id.fragment_groupData_progressBar);
        progressBar.setVisibility(View.VISIBLE);
        groupNameHolder = view.findViewById(R.id.fragment_groupData_table_groupNameHolder);
        groupNameHolder.setVisibility(View.GONE);
        groupNameText = view.findViewById(R.id.fragment_groupData_txt_groupName);
        headersLayout = view.findViewById(R.id.fragment_groupData_linear_headers);
        rowsTable = view.findViewById(R.id.fragment_groupData_table_rows);
        rowsTable.setStretchAllColumns(true);
        dataTable = view.findViewById(R.id.fragment_groupData_table_data);

        // The four scroll containers share one ScrollChangeListener; each view found here must
        // implement ScrollListenable, or the cast throws.
        scrollHelper.register((ScrollListenable) view.findViewById(R.id.fragment_groupData_sv_data));
        scrollHelper.register((ScrollListenable) view.findViewById(R.id.fragment_groupData_sv_rows));
        scrollHelper.register((ScrollListenable) view.findViewById(R.id.fragment_groupData_hsv_headers));
        scrollHelper.register((ScrollListenable) view.findViewById(R.id.fragment_groupData_hsv_data));

        // The task reports back through showGroupData, the DataCallback method of this fragment.
        if (groupId > 0) {
            new LoadSessionTask(dbHelper, this).execute(groupId);
        }
    }
}
