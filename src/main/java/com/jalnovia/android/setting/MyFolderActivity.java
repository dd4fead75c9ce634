/*
 * Lists the user's mail folders and lets the user add, rename and delete folders through option
 * and context menus. Each onStart calls refreshFolders, which reloads the folders from
 * ConfigManager into a new FolderAdapter between two messages sent to FolderHandler. Add and
 * rename open a dialog built from R.layout.save_folder, and separate listener classes handle its
 * buttons. Delete asks for confirmation first when the folder holds mail; otherwise it deletes at
 * once and refreshes. Every database access fetches a ConfigManager from the application and
 * closes it afterwards.
 */
package com.jalnovia.android.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.jalnovia.android.R;
import com.jalnovia.db.ConfigException;
import com.jalnovia.db.ConfigManager;
import com.jalnovia.db.Folder;
import com.jalnovia.smsmail.mobile.service.BroadcastCloseActivity;
import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

import java.util.List;

public class MyFolderActivity extends BroadcastCloseActivity {

    /**
     * 文件夹列表
     */
    ListView folderListView;



    /**
     * Replaced on every loadFolders. The context menu handlers index into it by list position, so
     * it must match the rows the list shows.
     */
    FolderAdapter folderAdapter;
    AdapterView.OnItemClickListener itemClickListener;

    ProgressDialog progressDialog;

    /**
     * Created in onCreate; refreshFolders dereferences it, and onStart runs after onCreate in the
     * lifecycle, which keeps that order.
     */
    private FolderHandler handler;

    ConfigManager dbSession = null;

    final void refreshFolders() {
        // Message 1 is queued before the load and message 2 after it, so FolderHandler receives
        // them in that order around the reload. Both are sent even when loading fails, because
        // loadFolders catches ConfigException.
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
        loadFolders();
        msg = new Message();
        msg.what = 2;
        handler.sendMessage(msg);
    }


    /**
     * 加载文件夹列表
     */
    private void loadFolders() {
        try {
            dbSession = ((ServiceUtilApplication) this.getApplication()).getMdbHelper();
            // getFolders(false) supplies the rows. If it throws, folderAdapter keeps its previous
            // value, which is null on the first load.
            folderAdapter = new FolderAdapter(this, getLayoutInflater(), dbSession.getFolders(false));
            dbSession.close();
        } catch (ConfigException e) {
            dbSession.close();
            e.printStackTrace();
        }

        // The click listener is recreated on every load, whether or not the query succeeded.
        itemClickListener = new FolderItemClickListener(this);
    }

    /**
     * 文件夹内容被长按，弹出菜单操作
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The position of the pressed row, taken from AdapterContextMenuInfo, selects the Folder
        // in the current adapter.
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
        final Folder folder = (Folder) folderAdapter.getItem(info.position);
        LayoutInflater li = getLayoutInflater();
        View addTabView = li.inflate(R.layout.save_folder, null);
        final EditText folderNameEditText = (EditText) addTabView.findViewById(R.id.saveFolderEdit);

        boolean processed = true;
        switch (item.getItemId()) {
            case R.id.renameMyFolderMenuItem://重命名
                // Rename reuses the add-folder layout and title, prefilled with the current name.
                // The edit field and the folder are passed to RenameFolderConfirmListener.
                folderNameEditText.setText(folder.getName());
                new AlertDialog.Builder(this)
                        .setTitle(R.string.add_folder_title)
                        .setView(addTabView)
                        .setPositiveButton(R.string.positive_button_text, new RenameFolderConfirmListener(this, folderNameEditText, folder))
                        .setNegativeButton(R.string.negative_button_text, new RenameFolderCancelListener(this)).create().show();

                break;
            case R.id.deleteMyFolderMenuItem://删除
                List mailList = null;
                try {
                    dbSession = ((ServiceUtilApplication) this.getApplication()).getMdbHelper();
                    // If the mail query throws, mailList stays null and control falls through to
                    // the immediate-delete branch below.
                    mailList = dbSession.getFolderMails(folder.getId());
                    dbSession.close();
                } catch (ConfigException e) {
                    dbSession.close();
                    e.printStackTrace();
                }

                if (mailList != null && mailList.size() > 0) {
                    AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
                    alertbBuilder.setMessage("删除操作会把此文件夹下所有邮件删除,确定要删除吗?")
                            .setCancelable(false)
                            .setPositiveButton("是", new DeleteFolderConfirmListener(this, folder))
                            .setNegativeButton("否", new DeleteFolderCancelListener(this));
                    alertbBuilder.create().show();
                } else {
                    try {
                        dbSession = ((ServiceUtilApplication) this.getApplication()).getMdbHelper();
                        // The id is converted to an int through its string form; a value outside
                        // the int range raises NumberFormatException, which is not a
                        // ConfigException.
                        dbSession.deleteFolder(Integer.parseInt(String.valueOf(folder.getId())));
                        // The list reloads here before this session is closed.
                        refreshFolders();
                        dbSession.close();
                    } catch (ConfigException e) {
                        dbSession.close();
                        e.printStackTrace();
                    }
                }
                break;
            default:
                // Unknown item ids go to the superclass, and its result is returned.
                processed = super.onContextItemSelected(item);
                break;
        }
        return processed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.my_folder);
        handler = new FolderHandler(this);
        this.setTitle(R.string.folder_define);
        folderListView = (ListView) this.findViewById(R.id.myFolerListView);
    }

    /**
     * 文件夹内容上点击长按后，生成的菜单
     *
     * @param menu     :ContextMenu型，上下文菜单
     * @param v        :View型;
     * @param menuInfo :ContextMenuInfo型
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
        // The header shows the name of the long-pressed folder; the menu items come from
        // my_folder_context_menu.
        Folder folder = (Folder) folderAdapter.getItem(info.position);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.my_folder_context_menu, menu);
        menu.setHeaderTitle(folder.getName());
    }

    /**
     * 创建菜单
     *
     * @param menu :Menu菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.my_folder_option_menu, menu);
        return true;
    }

    /**
     * 菜单点击事件
     *
     * @param item :MenuItem菜单中对应选项
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = true;
        LayoutInflater li = getLayoutInflater();
        View addFolderView = li.inflate(R.layout.save_folder, null);
        final EditText tabNameEditText = (EditText) addFolderView.findViewById(R.id.saveFolderEdit);

        // Only the add item is handled. Returning false for other items lets normal menu
        // processing continue.
        switch (item.getItemId()) {
            case R.id.addMyFolderOptionMenuItem:
                new AlertDialog.Builder(this)
                        .setTitle(R.string.add_folder_title)
                        .setView(addFolderView)
                        .setPositiveButton(R.string.positive_button_text,
                                new AddFolderConfirmListener(this, tabNameEditText))
                        .setNegativeButton(R.string.negative_button_text, new AddFolderCancelListener(this)).create().show();
                break;
            default:
                processed = false;
                break;
        }
        return processed;
    }

    @Override
    protected void onStart() {
        // Because folders reload on every start, changes made elsewhere appear when the user
        // returns to this screen.
        refreshFolders();
        super.onStart();
    }
}
