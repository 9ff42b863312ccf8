/*
 * Hosts one fragment container, a toolbar and a banner ad, and swaps the container's fragment in
 * response to menu choices, dialog callbacks and the back key. Home, students, groups and user
 * actions replace the fragment without a back stack entry. About and student info are pushed onto
 * the back stack, so back returns from them to the screen they were opened from. onBackPressed
 * sends the three list screens to home instead of leaving the app. On first launch, a flag in the
 * activity's preferences triggers a one-time getting-started dialog.
 */
package net.melsalix.studentsperformance;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.MobileAds;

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
	 * Assigned in onCreate, so it refers to the most recently created activity.
	 */
	public static MainActivity instance;

    public Toolbar toolbar;

	public AdView adView;

	/**
	 * Called through DialogClickListener. It passes the id in the fragment's arguments under
	 * "studentId" and adds the transaction to the back stack, so back returns to the screen that
	 * asked for it.
	 */
	@Override
	public void showStudentInfo(int studentId)
	{

		Fragment fr = new StudentInfoFragment();
		Bundle args = new Bundle();
		args.putInt("studentId", studentId);
		fr.setArguments(args);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, fr, "Student info");
		ft.addToBackStack(null);
		ft.commit();

	}

	/**
	 * Looks at the fragment currently in the container. Groups, actions and students are added
	 * without back stack entries, so back shows home for them. Any other fragment gets the default
	 * handling, which pops the back stack or finishes the activity.
	 */
	@Override
	public void onBackPressed() {
        Fragment fr = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if ((fr instanceof GroupsFragment) || (fr instanceof ActionsFragment) || (fr instanceof StudentsFragment))
        {
            showHome();
        }
		else
			super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Set before showHome below runs.
		instance = this;

		// Initialization Mobile Ads SDK
		OnInitializationCompleteListener initializationListener = new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus status) {

			}
		};


		// Starts the Mobile Ads SDK. The listener does nothing with the status, and the banner
		// request below is sent without waiting for initialization to complete.
		MobileAds.initialize(this, initializationListener);

		adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);


		// Home is added only when the layout has a container and the activity is freshly created.
		// After recreation, the fragment manager restores the previous fragment itself. The early
		// return also skips the first-run check below in that case.
		if (findViewById(R.id.fragment_container)!=null)
		{
			if (savedInstanceState!=null)
				return;
			else
				showHome();


		}

		// Check for first run of the app
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		// The default is true when the key is missing, so the dialog appears on the first launch
		// only. The flag is written before the dialog is shown, so it stays false even if the
		// dialog is dismissed.
		if (preferences.getBoolean("first_run",true))
		{
			preferences.edit().putBoolean("first_run",false).apply();

			// Show getting started dialog
			GettingStartedDialog dFragment = new GettingStartedDialog();
			// Show fragment
			dFragment.show(getSupportFragmentManager(),"First run");
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}





	/**
	 * Each menu id swaps fragments. The item is then always passed to the superclass, and its
	 * result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id)
		{
			// Calls the default back handling directly, bypassing the redirect to home in
			// onBackPressed.
			case R.id.home:
				super.onBackPressed();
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


	/**
	 * Pushed onto the back stack, so back returns to whatever screen opened it.
	 */
	public void showAbout()
	{
        AboutFragment fragment = new AboutFragment();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment, "About");
        ft.addToBackStack(null);
        ft.commit();
	}
	/**
	 * Unlike showAbout and showStudentInfo, this transaction has no ft.addToBackStack(null) call. The
	 * same holds for home, students and user actions.
	 */
	public void showGroups()
	{
		GroupsFragment groupsFragment = new GroupsFragment();

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, groupsFragment, "Groups");
		ft.commit();
	}
	public void showHome()
	{
		MainFragment mainFragment = new MainFragment();

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, mainFragment, "Home");
		ft.commit();
	}
	public void showStudents()
	{
		StudentsFragment studentsFragment = new StudentsFragment();

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, studentsFragment, "Students");
		ft.commit();
	}
	/**
	 * Unlike the other screens, ActionsFragment receives an empty arguments bundle, so its
	 * getArguments() is not null.
	 */
	public void showUserActions()
	{
		Fragment fragment = new ActionsFragment();
		fragment.setArguments(new Bundle());

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, fragment, "User actions");
		ft.commit();
	}


}
