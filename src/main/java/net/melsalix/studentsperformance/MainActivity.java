package net.melsalix.studentsperformance;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import b.m.a.n;

import c.b.b.a.a.d_2;
import c.b.b.a.a.q.c_2;
import c.b.b.a.f.a.h22;

import com.google.android.gms.ads.AdView;

import app.grades.ActionsFragment;
import app.grades.AboutFragment;
import app.grades.DialogClickListener;
import app.grades.GettingStartedDialog;
import app.grades.GroupsFragment;
import app.grades.MainFragment;
import app.grades.StudentInfoFragment;
import app.grades.StudentsFragment;

public class MainActivity extends AppCompatActivity implements DialogClickListener {
	/**
	 * Set in onCreate, so it holds the most recently created activity.
	 */
	public static MainActivity instance;

    public Toolbar toolbar;

	public AdView adView;

	/**
	 * Opens the student info screen with the id stored under the key "studentId" and the tag
	 * "Student info".
	 */
	@Override
	public void showStudentInfo(int studentId)
	{

		Fragment fr = new StudentInfoFragment();
		Bundle args = new Bundle();
		args.putInt("studentId", studentId);
		fr.e(args);
		n ft = c().a();
		ft.a(R.id.fragment_container, fr, "Student info");
		ft.a((String) null);
		ft.a();

	}

	/**
	 * Back from the groups, actions or students screens always shows the home screen. Every other
	 * screen takes the else branch.
	 */
	@Override
	public void onBackPressed() {
        Fragment fr = c().a(R.id.fragment_container);

        if ((fr instanceof GroupsFragment) || (fr instanceof ActionsFragment) || (fr instanceof StudentsFragment))
        {
            showHome();
        }
		else
			f_3.a();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		toolbar = findViewById(R.id.toolbar);
		a(toolbar);

		instance = this;

		// Initialization Mobile Ads SDK
		c_2 initializationListener = new c_2() {
			@Override
			public void a(c.b.b.a.a.q.b_2 status) {

			}
		};


		h22.a().a(this, null, initializationListener);

		adView = findViewById(R.id.adView);
		d_2.a_2 builder = new d_2.a_2();
		d_2 adRequest = new d_2(builder, null);
		adView.a(adRequest);


		// Only a layout with a fragment container gets the home screen here.
		if (findViewById(R.id.fragment_container)!=null)
		{
			// On recreation this return also skips the first-run check below. With no container,
			// the check always runs.
			if (savedInstanceState!=null)
				return;
			else
				showHome();


		}

		// Check for first run of the app
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		// A missing key counts as true, so the dialog shows on the first launch. The flag is
		// cleared before the dialog is shown, so it does not appear again.
		if (preferences.getBoolean("first_run",true))
		{
			preferences.edit().putBoolean("first_run",false).apply();

			// Show getting started dialog
			GettingStartedDialog dFragment = new GettingStartedDialog();
			// Show fragment
			dFragment.a(c(),"First run");
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}





	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// No case returns early, so every item, handled or not, also returns the superclass
		// result.
		switch (id)
		{
			case R.id.home:
				f_3.a();
				break;
			case R.id.top_menu_home:
				showHome();
				break;
			case R.id.top_menu_students:
				showStudents();
				break;
			case R.id.top_menu_groups:
				showGroups();
				break;
			case R.id.top_menu_user_actions:
				showUserActions();
				break;
			case R.id.top_menu_about:
				showAbout();
		}

		return super.onOptionsItemSelected(item);
	}


	public void showAbout()
	{
        AboutFragment fragment = new AboutFragment();

        n ft = c().a();
        ft.a(R.id.fragment_container, fragment, "About");
        ft.a((String) null);
        ft.a();
	}
	/**
	 * Unlike showAbout and showStudentInfo, this transaction has no ft.a((String) null) call. The
	 * same holds for home, students and user actions.
	 */
	public void showGroups()
	{
		GroupsFragment groupsFragment = new GroupsFragment();

		n ft = c().a();
		ft.a(R.id.fragment_container, groupsFragment, "Groups");
		ft.a();
	}
	public void showHome()
	{
		MainFragment mainFragment = new MainFragment();

		n ft = c().a();
		ft.a(R.id.fragment_container, mainFragment, "Home");
		ft.a();
	}
	public void showStudents()
	{
		StudentsFragment studentsFragment = new StudentsFragment();

		n ft = c().a();
		ft.a(R.id.fragment_container, studentsFragment, "Students");
		ft.a();
	}
	public void showUserActions()
	{
		Fragment fragment = new ActionsFragment();
		// Gets an empty arguments bundle, unlike the other top-level screens.
		fragment.e(new Bundle());

		n ft = c().a();
		ft.a(R.id.fragment_container, fragment, "User actions");
		ft.a();
	}


}
