/*
 * Host screen for the bottom tabs. The home and cart fragments share one container and are created
 * on first use, then shown and hidden rather than replaced, so each keeps its state. Tabs 2 and 3
 * start the web screen and return without changing the fragments or the tab highlight. The first
 * tab comes from the integer extra "id", and onNewIntent reads it again when the screen is already
 * running.
 */
package hz.resfine.cnkx.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import hz.resfine.cnkx.R;
import hz.resfine.cnkx.activity.base.BaseActivity;
import hz.resfine.cnkx.activity.base.BaseWebActivity;

/**
 * 主界面：0 首页、1 购物车、2 会员中心、3 分类；会员中心与分类打开商城网页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private HomeFragment homeFragment;
	private CartFragment cartFragment;
	private TextView[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Array order matches the tab indices passed to setTabSelection.
		tabs = new TextView[] { (TextView) findViewById(R.id.tab_home),
				(TextView) findViewById(R.id.tab_cart),
				(TextView) findViewById(R.id.tab_user),
				(TextView) findViewById(R.id.tab_catalog) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		// A missing "id" extra opens tab 0.
		setTabSelection(getIntent().getIntExtra("id", 0));
	}

	/** 已在运行时由网页跳回，按 "id" 切换标签 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls see the new extras.
		setIntent(intent);
		setTabSelection(intent.getIntExtra("id", 0));
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			// A tab's index is its position in the array.
			if (tabs[i] == v) {
				setTabSelection(i);
			}
		}
	}

	public void setTabSelection(int index) {
		// Returns before the colour loop, so the highlight stays on the tab that was showing.
		if (index == 2 || index == 3) {
			Intent intent = new Intent(this, BaseWebActivity.class);
			intent.putExtra("url", index == 2 ? "http://www.shop.example/mobile/user.php"
					: "http://www.shop.example/mobile/catalog.php");
			startActivity(intent);
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Index 0 shows home; every other index that gets here shows the cart, including values
		// outside 0 to 3.
		if (index == 0) {
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
				// Added only once; later selections only show and hide the fragment.
				transaction.add(R.id.content, homeFragment);
			}
			transaction.show(homeFragment);
			if (cartFragment != null) {
				transaction.hide(cartFragment);
			}
		} else {
			if (cartFragment == null) {
				cartFragment = new CartFragment();
				transaction.add(R.id.content, cartFragment);
			}
			transaction.show(cartFragment);
			if (homeFragment != null) {
				transaction.hide(homeFragment);
			}
		}
		transaction.commit();
		for (int i = 0; i < tabs.length; i++) {
			// The selected tab is red and the rest grey; an index with no tab leaves all of them
			// grey.
			tabs[i].setTextColor(i == index ? Color.parseColor("#E4393C") : Color.parseColor("#555555"));
		}
	}
}
