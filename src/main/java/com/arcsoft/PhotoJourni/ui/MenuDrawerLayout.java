/*
 * Fills and runs the side drawer menu, whose views are found inside the drawer's own menu view, a
 * MenuDrawerLayout, taken from the ActivityHost. bind must run first: it gets the CloudManager,
 * builds the six menu entries, wires the header, the list and the two buttons to their listeners,
 * and shows the account name. refreshUserName, setGridMode and clearSelection all use fields that
 * only bind sets. gridMode picks the fourth entry's icon, and selectedIndex tracks the checked row
 * so that clearSelection can move the check back to the first row.
 */
package com.arcsoft.PhotoJourni.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.DrawableRes;
import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.cloud.CloudManager;

import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;

public class MenuDrawerLayout extends LinearLayout {
    MenuDrawer drawer;
    ListView menuList;
    MenuAdapter menuAdapter;
    MenuSelectionListener menuListener;
    /**
     * Index of the checked menu row; 0 is the default and reset value.
     */
    int selectedIndex = 0;
    /**
     * Picks the grid or normal icon for the fourth menu entry.
     */
    boolean gridMode = false;
    ArrayList<DrawerMenuItem> menuEntries = new ArrayList<DrawerMenuItem>();
    private MenuDrawerLayout hostLayout;
    private RelativeLayout header;
    private TextView userNameView;
    private String userName;
    protected CloudManager cloudAccount;
    private RelativeLayout helpButton;
    private RelativeLayout settingsButton;

    public MenuDrawerLayout(Context context) {
        super(context);
    }

    public MenuDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears and refills the same list rather than making a new one; each entry gets a normal
     * icon, a checked icon, a label and its index 0 to 5.
     */
    private void buildMenuEntries() {
        if (this.menuEntries == null)
            this.menuEntries = new ArrayList<DrawerMenuItem>();
        else
            this.menuEntries.clear();

        this.menuEntries.add(new DrawerMenuItem(this, DrawableRes.firstMenuIcon,
                DrawableRes.firstMenuIconChecked, StringRes.firstMenuLabel, 0));

        this.menuEntries.add(new DrawerMenuItem(this, DrawableRes.secondMenuIcon,
                DrawableRes.secondMenuIconChecked, StringRes.secondMenuLabel, 1));
        this.menuEntries.add(new DrawerMenuItem(this, DrawableRes.thirdMenuIcon,
                DrawableRes.thirdMenuIconChecked, StringRes.thirdMenuLabel, 2));
        this.menuEntries.add(new DrawerMenuItem(this,
                this.gridMode ? DrawableRes.fourthMenuIconGrid : DrawableRes.fourthMenuIcon,
                DrawableRes.fourthMenuIconChecked,
                StringRes.fourthMenuLabel, 3));

        this.menuEntries.add(new DrawerMenuItem(this, DrawableRes.fifthMenuIcon,
                DrawableRes.fifthMenuIconChecked, StringRes.fifthMenuLabel, 4));
        this.menuEntries.add(new DrawerMenuItem(this, DrawableRes.sixthMenuIcon,
                DrawableRes.sixthMenuIconChecked, StringRes.sixthMenuLabel, 5));

    }

    /**
     * A null account id hides the name view with GONE, so the header takes no room for it.
     */
    public final void refreshUserName() {
        this.userName = this.cloudAccount.getAccountId();

        if (this.userName != null) {
            this.userNameView.setText(this.userName);
            this.userNameView.setVisibility(VISIBLE);
        } else {
            this.userNameView.setVisibility(GONE);
        }
    }

    /**
     * Views are looked up in the drawer's menu view rather than in this layout, so this works even
     * when this instance is not the one inflated into the drawer.
     */
    public final void bind(ActivityHost host) {
        this.cloudAccount = CloudManager.getInstance();
        this.drawer = host.getMenuDrawer();
        this.hostLayout = (MenuDrawerLayout) this.drawer.getMenuView();
        boolean gm = this.gridMode;
        buildMenuEntries();
        this.header = (RelativeLayout) this.hostLayout
                .findViewById(IdRes.drawerHeader);
        this.header.setOnClickListener(new SettingClickListener(this, host));
        this.userNameView = (TextView) this.header.findViewById(IdRes.drawerUserName);

        refreshUserName();

        this.menuList = (ListView) this.hostLayout
                .findViewById(IdRes.drawerMenuList);
        this.menuAdapter = new MenuAdapter(this, getContext());
        this.menuList.setAdapter(this.menuAdapter);
        // The first row starts checked, which matches the initial selectedIndex of 0.
        this.menuList.setItemChecked(0, true);
        this.menuList.setDivider(null);
        this.menuList.setOnItemClickListener(new MenuItemClickListener(this));

        this.settingsButton = (RelativeLayout) this.hostLayout
                .findViewById(IdRes.drawerSettingsButton);
        this.helpButton = (RelativeLayout) this.hostLayout
                .findViewById(IdRes.drawerHelpButton);
        this.settingsButton.setOnClickListener(new AccountClickListener(this,
                host));
        this.helpButton.setOnClickListener(new SettingsClickListener(this, host));
    }

    public final void setMenuListener(MenuSelectionListener listener) {
        this.menuListener = listener;
    }

    /**
     * Always resets selectedIndex to 0, but leaves the list's checked row alone; only the entries
     * and their icons are rebuilt.
     */
    public final void setGridMode(boolean viewMode) {
        this.selectedIndex = 0;
        if (viewMode != this.gridMode)
            this.gridMode = viewMode;
        boolean gm = this.gridMode;
        buildMenuEntries();

        this.menuAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when row 0 is already selected; otherwise it moves the check to row 0 and
     * invalidates the adapter so all rows redraw their icons.
     */
    public final void clearSelection() {
        if (this.selectedIndex != 0) {
            this.menuList.setItemChecked(this.selectedIndex, false);
            this.selectedIndex = 0;
            this.menuList.setItemChecked(this.selectedIndex, true);
            this.menuAdapter.notifyDataSetInvalidated();
        }
    }
}
