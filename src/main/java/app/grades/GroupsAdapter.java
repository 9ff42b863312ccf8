/*
 * Binds a list of SessionData groups to cards that show name, year, student count and session
 * count, and wires three buttons on each card. The data button replaces fragment_container with a
 * GroupDataFragment for that group. The add-student button opens AddStudentsToGroupDialog, and the
 * students button calls listener.showStudents. Two of these paths cast listener to GroupsFragment,
 * so the listener must be one. After students are added, GroupsFragment refreshes a single card
 * through the payload form of onBindViewHolder.
 */
package app.grades;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import net.melsalix.studentsperformance.R;

public class GroupsAdapter extends RecyclerView.Adapter {

    public List<SessionData> groups;
    public GroupsListener listener;

    public GroupsAdapter(List<SessionData> groups, GroupsListener listener) {
        this.groups = groups;
        this.listener = listener;
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        private TextView countedStudentsText;
        public TextView countedSessionsText;
        private Button dataButton;
        public TextView yearText;
        public Button addStudentButton;
        public Button studentsButton;

        public GroupViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.fragment_groups_listItem_title);
            countedStudentsText = view.findViewById(R.id.fragment_groups_listItem_countedStudents);
            countedSessionsText = view.findViewById(R.id.fragment_groups_listItem_countedSessions);
            dataButton = view.findViewById(R.id.fragment_groups_listItem_btn_data);
            yearText = view.findViewById(R.id.fragment_groups_listItem_year);
            addStudentButton = view.findViewById(R.id.fragment_groups_listItem_btn_addStudent);
            studentsButton = view.findViewById(R.id.fragment_groups_listItem_btn_students);
        }
    }

    @Override
    public int getItemCount() {
        return (null != groups ? groups.size() : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.fragment_groups_list_item, parent, false);
        return new GroupViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final GroupViewHolder holder = (GroupViewHolder) viewHolder;
        if (groups != null) {
            final SessionData group = groups.get(position);
            holder.titleText.setText(group.name);
            holder.countedStudentsText.setText(String.valueOf(group.studentCount));
            holder.countedSessionsText.setText(String.valueOf(group.getSessionCount()));
            holder.yearText.setText(group.year);

            // The group's id and name go into the arguments under groupId and groupName, the keys
            // GroupDataFragment.onCreate reads. Adding to the back stack lets back return to this
            // list.
            holder.dataButton.setOnClickListener(view -> {
                FragmentTransaction transaction = ((GroupsFragment) listener).requireFragmentManager().beginTransaction();
                Fragment fragment = new GroupDataFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("groupId", group.id);
                bundle.putString("groupName", group.name);
                fragment.setArguments(bundle);
                transaction.replace(R.id.fragment_container, fragment, "Show group data");
                transaction.addToBackStack(null);
                transaction.commit();
            });

            // The data view needs both students and sessions, so the button is enabled only when
            // both counts are above zero.
            if (group.studentCount == 0 || group.getSessionCount() == 0) {
                holder.dataButton.setEnabled(false);
            } else {
                holder.dataButton.setEnabled(true);
            }

            holder.addStudentButton.setOnClickListener(view -> {
                GroupsFragment groupsFragment = (GroupsFragment) listener;
                // The bound position is stored on the fragment before the dialog opens, so that
                // addStudentsToGroup knows which card to refresh. The dialog is given only the
                // students not yet in the group.
                groupsFragment.adapterPosition = position;
                new AddStudentsToGroupDialog(group.id, group.name, groupsFragment.dbHelper.getStudentsNotInGroup(group.id))
                        .show(groupsFragment.getChildFragmentManager(), "Add student");
            });

            holder.studentsButton.setOnClickListener(view -> {
                listener.showStudents(group.id, group.name);
            });

            // The students list is reachable only when the group has at least one student.
            if (group.studentCount < 1) {
                holder.studentsButton.setEnabled(false);
            } else {
                holder.studentsButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position, List payloads){
        GroupViewHolder holder = (GroupViewHolder) viewHolder;
        // With no payload, this falls back to the base implementation, which does a full bind
        // through the two-argument onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }

        // An Integer payload is the group's new student count. It replaces the count text and
        // enables the students button, and the rest of the card stays as it was bound.
        if (payloads.get(0) instanceof Integer) {
            holder.countedStudentsText.setText(String.valueOf(payloads.get(0)));
            holder.studentsButton.setEnabled(true);
        }
    }
}
