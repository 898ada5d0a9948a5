/*
 * Builds the in-memory lists behind the contact screens from database cursors, and fetches
 * organization data from a remote API into the local database. Each load method reads a cursor to
 * its end, closes it, and fills instance lists that the matching getters return. Several loaders
 * append to lists that another one creates, so call order matters: loadGroupMenu before
 * loadPhoneMenu, loadSectionedMembers before loadMembers, and loadGroupedByField before
 * loadUngrouped. The two-cursor loadSectionedMembers takes member labels from the second entry
 * built by loadSortOptions. The database helper is a static field set only by the constructor, so
 * the static fetch methods need an instance to exist first.
 */
package com.selnevio.lib.utils.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.model.ContactInfo;
import com.selnevio.lib.model.ContactItem;
import com.selnevio.lib.model.GroupHeader;
import com.selnevio.lib.model.GroupItem2;
import com.selnevio.lib.model.MemberItem;
import com.selnevio.lib.model.SectionHeader;
import com.selnevio.lib.model.SortOption;
import com.selnevio.lib.utils.database.ContactDbHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ContactsListHelper {

  private final String tag = "ContactsListUtils";
  /**
   * Running count of members loaded. The loadSectionedMembers overloads reset it to zero, and
   * loadMembers adds to it without resetting, so it then covers both calls.
   */
  private int total;
  /**
   * Static and shared by every instance; each construction replaces it, and the static methods
   * read whatever the last constructor stored.
   */
  private static ContactDbHelper dbHelper;
  private List<ContactItem> items;
  private List<List<MemberItem>> sectionLists;
  private List<String> sectionTitles;
  private List<SectionHeader> sectionHeaders;
  private List<SortOption> sortOptions;
  private List<GroupItem2> menuItems;
  private List<ContactInfo> pinyinHeaders;
  private List<String> indexLetters;
  private List<List<ContactInfo>> groupedLists;
  private List<GroupHeader> groupHeaders;

  public ContactsListHelper(Context context) {
    dbHelper = ContactDbHelper.getInstance(context, "chahaoyou");
  }

  /**
   * Returns the display text of one column of the current cursor row, chosen by field name; a null
   * field yields "". Some fields are translated rather than copied: gender codes become a label,
   * province ids become names through the database, and phone columns are reformatted.
   */
  public static String formatField(ContactDbHelper db, String field, Cursor cursor) {
    String result = "";
    if (field != null) {
      if (field.equals("gender")) {
        String gender = cursor.getString(cursor.getColumnIndex("gender"));
        // Only "m" and "f" map to labels; any other code gives "".
        if (gender.equals("m"))
          result = "男";
        else if (gender.equals("f"))
          result = "女";
        else
          result = "";
      } else if ((field.equals("province")) || (field.equals("province_n"))) {
        int pid = cursor.getInt(cursor.getColumnIndex(field));
        // A province id of 0 means none is set, so no database lookup is made.
        if (pid == 0) {
          result = "";
        } else {
          result = db.getProvinceName(pid);
        }
      } else if ((field.equals("phone_1")) || (field.equals("phone_2")) || (field.equals("phone_3"))) {
        result = PhoneUtils.formatPhone(cursor.getString(cursor.getColumnIndex(field)));
      } else if (field.equals("groupby")) {
        result = cursor.getString(cursor.getColumnIndex(field));
      } else {
        // For any other field, an empty value falls back to the company column and then to a
        // location name built from the province and city ids. For example, an empty "depart" with
        // company "X" yields "X".
        result = cursor.getString(cursor.getColumnIndex(field));
        if (result.equals("")) {
          result = cursor.getString(cursor.getColumnIndex("company"));
          if (result.equals("")) {
            int pid = cursor.getInt(cursor.getColumnIndex("province"));
            int cid = cursor.getInt(cursor.getColumnIndex("city"));
            result = db.getLocationName(pid, cid);
          }
        }
      }
    }
    return result;
  }

  /**
   * Downloads the public group list for uid only when the database has none stored for that user,
   * then saves it. AppConfig.usePostApi chooses between a POST carrying a JSON "data" parameter
   * and a GET with query parameters. Any failure, checked exceptions included, is rethrown
   * unchecked.
   */
  public static void fetchPublicGroups(Context context, int uid, String token) {
    try {
      boolean doFetching = !dbHelper.hasPublicGroups(uid);
      if (doFetching) {
        String getGroupUrl =
            "https://www.contacts-app.example/apiV2/getPGList.php?" + "uid=" + uid + "&token=" + token + "&eid="
                + AppConfig.eid;
        JSONObject json = null;
        if (AppConfig.usePostApi) {
          List<NameValuePair> params = new ArrayList<NameValuePair>();
          JSONObject jsonObj = new JSONObject();
          try {
            jsonObj.put("action", "xvBTJnrvt91trgrQ");
            jsonObj.put("eid", "" + AppConfig.eid);
            jsonObj.put("uid", "" + uid);
            jsonObj.put("token", token);
            params.add(new BasicNameValuePair("data", jsonObj.toString()));
          } catch (JSONException e) {
            e.printStackTrace();
          }
          json = ApiPostClient.post("https://www.contacts-app.example/apiV2/api.php", params, context);
        } else {
          json = HttpRequestUtils.getJson(context, getGroupUrl);
        }
        // The response's update_time is stored along with the groups; a response without that key
        // throws, and the throw is rethrown below.
        dbHelper.savePublicGroups(json, uid, json.getString("update_time"));
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Appends one sort entry to sortOptions, titled from a fixed table of known field names; an
   * unknown field name is put into the generic title pattern as is. Empty names are skipped, so
   * groupby slots left blank add nothing. sortOptions must already have been created by
   * loadSortOptions.
   */
  private void addSortOption(String order, boolean isChecked) {
    if (!StringUtils.isEmpty(order)) {
      SortOption option = new SortOption();
      option.setField(order);
      String orderName = (order.equals("inner_position")) ? "按" + "组织职务排序" : (order
          .equals("gender")) ? "按" + "性别排序" : (order.equals("company")) ? "按" + "单位排序" : (order
          .equals("depart")) ? "按" + "部门排序" : (order.equals("position")) ? "按" + "职位排序" : (order
          .equals("school")) ? "按" + "学校排序" : (order.equals("major")) ? "按" + "专业排序" : (order
          .equals("grade")) ? "按" + "年级排序" : (order.equals("classes")) ? "按" + "班级排序" : (order
          .equals("province") || order.equals("city")) ? "按" + "常驻地排序"
          : (order.equals("province_n") || order.equals("city_n")) ? "按" + "籍贯排序" : (order
              .equals("join_time")) ? "按" + "加入时间排序" : "按" + order + "排序";
      option.setTitle(orderName);
      option.setChecked(isChecked);
      sortOptions.add(option);
    }
  }

  /**
   * Refreshes three things for uid, in this order: the group list (always by GET), the sort-field
   * names for every organization (POST or GET by AppConfig.usePostApi), and the admin table,
   * rebuilt from the JSON array stored in the user value info_admin. Failures are rethrown
   * unchecked.
   */
  public static void fetchGroupList(Context context, int uid, String token) {
    try {
      String apiGetUrl =
          "https://www.contacts-app.example/apiV2/getGroupListM.php?" + "uid=" + uid + "&token=" + token + "&eid="
              + AppConfig.eid + "&ut_flag=1";
      String text = "查看结果返回值------》" + HttpRequestUtils.getJson(context, apiGetUrl);
      dbHelper.saveGroupList(HttpRequestUtils.getJson(context, apiGetUrl), uid, "");

      // /////// 同时fetch所有组织的排序字段名称
      String getGroupFieldUrl =
          "https://www.contacts-app.example/apiV2/getPGFieldList.php?" + "uid=" + uid + "&token=" + token
              + "&eid=" + AppConfig.eid;
      JSONObject json = null;
      if (AppConfig.usePostApi) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        JSONObject jsonObj = new JSONObject();
        try {
          jsonObj.put("action", "cHTG8GCJlO8q2ypT");
          jsonObj.put("eid", AppConfig.eid + "");
          jsonObj.put("uid", uid + "");
          jsonObj.put("token", token);
          params.add(new BasicNameValuePair("data", jsonObj.toString()));
        } catch (JSONException ev) {
          ev.printStackTrace();
        }
        json = ApiPostClient.post("https://www.contacts-app.example/apiV2/api.php", params, context);
      } else {
        json = HttpRequestUtils.getJson(context, getGroupFieldUrl);
      }
      dbHelper.savePublicGroupFields(uid, json);

      // The admin list is read from a value already stored in the database, not from either
      // response; if that value is empty, the admin table is left unchanged.
      String adminsJsonTxt = dbHelper.getUserValue(uid, "info_admin");
      if (!StringUtils.isEmpty(adminsJsonTxt)) {
        JSONArray adminsJsonArray = new JSONArray(adminsJsonTxt);
        dbHelper.saveAdmins(uid, adminsJsonArray);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public final List<ContactItem> getItems() {
    return items;
  }

  /**
   * Builds the recent-contacts list from cursor rows, keeping at most 30 items. Type 2 rows
   * resolve the member and their organization; type 3 rows resolve a public-group contact. Rows
   * whose lookup finds nothing, or whose member has no phones, are skipped and do not count toward
   * the limit. Rows of any other type are added with only their type set.
   */
  public final void loadItems(int uid, Cursor cursor) {
    items = new ArrayList<ContactItem>();
    int count = 0;
    while (cursor.moveToNext()) {
      // at most 30 entries
      if (count >= 30)
        break;
      ContactItem item = new ContactItem();
      int type = cursor.getInt(cursor.getColumnIndex("type"));
      item.setType(type);

      if (type == 2) {
        // get ufid gid
        int ufid = cursor.getInt(cursor.getColumnIndex("ufid"));
        int gid = cursor.getInt(cursor.getColumnIndex("gid"));
        item.setUfid(ufid);
        item.setGid(gid);

        // get info of the member with specific ufid & group type
        Cursor user = dbHelper.queryMember(uid, ufid);

        if (user != null) {
          try {
            if (user.moveToNext()) {
              item.setName(user.getString(user.getColumnIndex("name")));
              item.setAvatar(user.getString(user.getColumnIndex("avatar")));
              String phones = StringUtils.joinPhones(user);

              // The continue leaves the row out, and the finally block still closes the member
              // cursor.
              if (phones.equals(""))
                continue;

              item.setPhones(phones);

              // Permission is looked up for the current user in gid; a value of 1 shows the phones
              // masked, and any other value shows them in full.
              int authority = dbHelper.getPermission(uid, uid, gid);

              if (authority != 1) {
                item.setDisplayPhones(phones);
              } else {
                item.setDisplayPhones(StringUtils.maskPhone(phones));
              }

              String groupName = dbHelper.getGroupName(uid, gid);
              item.setLabel(groupName);
            } else {
              continue;
            }
          } finally {
            user.close();
          }
        } else {
          continue;
        }
      } else if (type == 3) {
        int ufid = cursor.getInt(cursor.getColumnIndex("ufid"));
        item.setUfid(ufid);
        item.setGid(cursor.getInt(cursor.getColumnIndex("gid")));

        Cursor user = dbHelper.queryPublicGroupContact(uid, ufid);

        if (user != null) {
          try {
            if (user.moveToNext()) {
              item.setName(user.getString(user.getColumnIndex("name")));
              String phones = user.getString(user.getColumnIndex("phone"));
              item.setPhones(phones);
              item.setDisplayPhones(phones);

              int gid = cursor.getInt(cursor.getColumnIndex("gid"));
              String groupName = dbHelper.getPublicGroupName(uid, gid);
              item.setLabel(groupName);
            } else {
              continue;
            }
          } finally {
            user.close();
          }
        } else {
          continue;
        }
      }
      items.add(item);
      count++;
    }
    cursor.close();
  }

  /**
   * Builds the side menu, starting with a recent-views entry and then a header plus one entry per
   * organization row. An entry is checked only when the view type is 2 and its gid equals
   * selectedGid. This creates menuItems, which loadPhoneMenu then appends to.
   */
  public final void loadGroupMenu(int uid, Cursor cursor, int type, int selectedGid) {
    menuItems = new ArrayList<GroupItem2>();
    int i = 0;
    int recentFlag = dbHelper.getIntSetting("flag_recent");
    // The recent entry appears when the stored flag is already 1, or when the user has recent
    // views. Writing the flag makes the entry appear on every later call, even after the views are
    // gone.
    if (((recentFlag != 1) && dbHelper.hasRecentViews(uid)) || recentFlag == 1) {
      menuItems.add(new GroupItem2(0, 1, 1, "最近查看", 0, false));
      dbHelper.putSetting("flag_recent", "1");
    }
    while (cursor.moveToNext()) {
      // The header is added on the first row only, so an empty cursor adds no organization header.
      if (i == 0) {
        menuItems.add(new GroupItem2(1, 0, 0, "我的组织", 0, false));
      }
      int pgid = cursor.getInt(cursor.getColumnIndex("gid"));
      boolean isChecked = true;
      if ((type != 2) || (pgid != selectedGid)) {
        isChecked = false;
      }
      menuItems.add(new GroupItem2(0, 2, 0, StringUtils.pickName(
          cursor.getString(cursor.getColumnIndex("gname")),
          cursor.getString(cursor.getColumnIndex("gname_short"))), pgid, isChecked));
      i++;
    }
    cursor.close();
  }

  /**
   * Builds a flat list of letter headers and contacts for an alphabetical index, plus the list of
   * index letters. The cursor should be ordered by pinyin1, so that each letter run is contiguous.
   * A new header is added whenever the uppercase first letter changes. A row with empty pinyin
   * keeps the current letter, so it joins the current run.
   */
  public final void loadPinyinIndex(Cursor cursor) {
    pinyinHeaders = new ArrayList<ContactInfo>();
    indexLetters = new ArrayList<String>();

    char firstChar = ' ';
    while (cursor.moveToNext()) {
      String pinyin = cursor.getString(cursor.getColumnIndex("pinyin1"));
      char nextChar = StringUtils.isEmpty(pinyin) ? firstChar : pinyin.toUpperCase().charAt(0);
      // check if not equals to, add index to list
      if (firstChar != nextChar) {
        int headersNum = pinyinHeaders.size();
        int indexLettersNum = indexLetters.size();
        // If the last entry added is still a header, that header never received a contact with a
        // phone, so it is dropped along with its index letter. For example, with rows "an", "bo"
        // (no phone) and "ce", the B header is removed when C starts.
        if ((headersNum > 0) && (indexLettersNum > 0)) {
          if (indexLetters.contains(pinyinHeaders.get(headersNum - 1).getName())) {
            indexLetters.remove(pinyinHeaders.get(headersNum - 1).getName());
            pinyinHeaders.remove(headersNum - 1);
          }
        }
        firstChar = nextChar;
        ContactInfo info = new ContactInfo(firstChar + "");
        pinyinHeaders.add(info);
        indexLetters.add(firstChar + "");
      }
      String phone = StringUtils.firstPhone(cursor);
      PhoneUtils.formatPhone(cursor.getString(cursor.getColumnIndex("phone_4")));

      // Contacts without any phone are left out, although they still start a letter header.
      if (!StringUtils.isEmpty(phone)) {
        ContactInfo contact =
            new ContactInfo(cursor.getInt(cursor.getColumnIndex("ufid")),
                cursor.getString(cursor.getColumnIndex("name")), phone, cursor.getInt(cursor
                    .getColumnIndex("uid")), cursor.getString(cursor.getColumnIndex("avatar")));
        pinyinHeaders.add(contact);
      }
    }
    cursor.close();
  }

  /**
   * Appends organization-phone entries to the menu built by loadGroupMenu, checking an entry only
   * when the type is 3 and its pgid equals selectedPgid. The header appears only when the cursor
   * has rows. The function-option header and its two entries are appended on every call.
   */
  public final void loadPhoneMenu(Cursor cursor, int type, int selectedPgid) {
    int i = 0;
    while (cursor.moveToNext()) {
      if (i == 0) {
        menuItems.add(new GroupItem2(1, 0, 0, "常用电话", 0, false));
      }
      int pgid = cursor.getInt(cursor.getColumnIndex("pgid"));
      boolean isChecked = true;
      if ((type != 3) || (pgid != selectedPgid)) {
        isChecked = false;
      }
      String name =
          StringUtils.pickName(cursor.getString(cursor.getColumnIndex("name")),
              cursor.getString(cursor.getColumnIndex("short_name")));
      menuItems.add(new GroupItem2(0, 3, 0, name, pgid, isChecked));
      i++;
    }
    menuItems.add(new GroupItem2(1, 0, 0, "功能选项", 0, false));
    menuItems.add(new GroupItem2(2, 1, 2, "创建组织", 0, false));
    menuItems.add(new GroupItem2(2, 1, 3, "搜索组织", 0, false));
    cursor.close();
  }

  /**
   * Puts every row into one extra section with a fixed title and the row count. It appends to
   * sectionLists and sectionHeaders, so loadSectionedMembers must run first to create them. If the
   * cursor is empty, no section is added. The grouping field value is shown as each member's
   * detail.
   */
  public final void loadMembers(Cursor cursor, int type, boolean hidden, String groupByField) {
    int count = 0;
    List<MemberItem> othersSection = new ArrayList<MemberItem>();
    while (cursor.moveToNext()) {
      count++;
      MemberItem memberItem = new MemberItem();
      memberItem.setName(cursor.getString(cursor.getColumnIndex("name")));
      String detail = formatField(dbHelper, groupByField, cursor);
      memberItem.setDetail(detail);

      memberItem.setType(type);
      // Type 2 rows are organization members, whose phones are joined and masked when hidden is
      // set. Type 3 rows use the pgfid and pgid columns and a single phone column.
      if (type == 2) {
        memberItem.setUfid(cursor.getInt(cursor.getColumnIndex("ufid")));
        memberItem.setGid(cursor.getInt(cursor.getColumnIndex("gid")));
        if (hidden) {
          memberItem.setPhone(StringUtils.maskPhone(StringUtils.joinPhones(cursor)));
        } else {
          memberItem.setPhone(StringUtils.joinPhones(cursor));
        }
      } else if (type == 3) {
        memberItem.setUfid(cursor.getInt(cursor.getColumnIndex("pgfid")));
        memberItem.setGid(cursor.getInt(cursor.getColumnIndex("pgid")));
        memberItem.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
      }
      total++;
      othersSection.add(memberItem);
    }

    if (count != 0) {
      // add section header
      SectionHeader header = new SectionHeader();
      header.setTitle("未填");
      header.setCount("[" + count + "]");
      sectionHeaders.add(header);
      // add the section
      sectionLists.add(othersSection);
    }
    cursor.close();
  }

  /**
   * Groups rows into titled sections by the formatted value of groupByField, and resets the
   * section lists and total. The cursor must be sorted by that field, because a section closes
   * whenever the value differs from the previous row. For example, values A, A, B give sections
   * "A" [2] and "B" [1]. While the current value is "", rows are still counted in total, but that
   * section is never emitted.
   */
  public final void loadSectionedMembers(Cursor cursor, int type, boolean hidden,
      String groupByField, int selfAuthority) {
    total = 0;
    sectionLists = new ArrayList<List<MemberItem>>();
    sectionHeaders = new ArrayList<SectionHeader>();
    String section = "";
    int sectionCount = 0;
    List<MemberItem> userSection = new ArrayList<MemberItem>();

    while (cursor.moveToNext()) {
      // check if section has changed
      String sectionValue = formatField(dbHelper, groupByField, cursor);

      if (!sectionValue.equals(section)) {
        // The initial "" section is not emitted, which also avoids adding an empty first section.
        if (!section.equals("")) {
          // add section header
          SectionHeader header = new SectionHeader();
          header.setTitle(section);
          header.setCount("[" + sectionCount + "]");
          sectionHeaders.add(header);
          // add the section
          sectionLists.add(userSection);
        }
        // create new section objects
        userSection = new ArrayList<MemberItem>();
        sectionCount = 0;
        section = sectionValue;
      }

      // insert new item to the current section
      MemberItem memberItem = new MemberItem();
      memberItem.setName(cursor.getString(cursor.getColumnIndex("name")));

      // The detail shows a second field chosen by the grouping field: department under company,
      // position under department, email under position, and major under school. Otherwise the
      // section value itself is used.
      String detail = sectionValue;
      if (groupByField.equals("company")) {
        detail = formatField(dbHelper, "depart", cursor);
      } else if (groupByField.equals("depart")) {
        detail = formatField(dbHelper, "position", cursor);
      } else if (groupByField.equals("position")) {
        detail = formatField(dbHelper, "email", cursor);
      } else if (groupByField.equals("school")) {
        detail = formatField(dbHelper, "major", cursor);
      }
      memberItem.setDetail(detail);

      if (type == 2) {
        memberItem.setType(2);
        memberItem.setUfid(cursor.getInt(cursor.getColumnIndex("ufid")));
        memberItem.setGid(cursor.getInt(cursor.getColumnIndex("gid")));
        final int authority = cursor.getInt(cursor.getColumnIndex("authority"));
        // Phones are masked when hidden is set or when the viewer's authority number is greater
        // than the member's. For example, selfAuthority 2 against authority 1 masks the phones.
        if (hidden || selfAuthority > authority) {
          memberItem.setPhone(StringUtils.maskPhone(StringUtils.joinPhones(cursor)));
        } else {
          memberItem.setPhone(StringUtils.joinPhones(cursor));
        }
      } else if (type == 3) {
        memberItem.setDetail(detail);
        memberItem.setType(3);
        memberItem.setUfid(cursor.getInt(cursor.getColumnIndex("pgfid")));
        memberItem.setGid(cursor.getInt(cursor.getColumnIndex("pgid")));
        memberItem.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
      }

      total++;
      userSection.add(memberItem);
      sectionCount++;
    }

    // Closes the final section, which the loop only emits when the value changes.
    if (!section.equals("")) {
      // add section header
      SectionHeader header = new SectionHeader();
      header.setTitle(section);
      header.setCount("[" + sectionCount + "]");
      sectionHeaders.add(header);
      // add the section
      sectionLists.add(userSection);
    }
    cursor.close();
  }

  // 电话页面管理员和成员分组显示
  public final void loadSectionedMembers(Cursor cursorAdmin, Cursor cursorMember, boolean hidden,
      String field, int selfAuthority) {
    total = 0;
    items = new ArrayList<ContactItem>();
    sectionTitles = new ArrayList<String>();
    while (cursorAdmin.moveToNext()) {
      total++;
      ContactItem info = new ContactItem();
      String phones = cursorAdmin.getString(cursorAdmin.getColumnIndex("name"));
      info.setName(cursorAdmin.getString(cursorAdmin.getColumnIndex("name")));
      phones = StringUtils.joinPhones(cursorAdmin);
      final int authority = cursorAdmin.getInt(cursorAdmin.getColumnIndex("authority"));

      info.setPhones(phones);
      info.setDisplayPhones(phones);
      info.setLabel("管理员");
      info.setType(2);
      info.setUfid(cursorAdmin.getInt(cursorAdmin.getColumnIndex("ufid")));
      info.setGid(cursorAdmin.getInt(cursorAdmin.getColumnIndex("gid")));
      info.setAvatar(cursorAdmin.getString(cursorAdmin.getColumnIndex("avatar")));
      items.add(info);
    }

    char firstChar = ' ';
    char nextChar = ' ';
    while (cursorMember.moveToNext()) {
      String phones = StringUtils.joinPhones(cursorMember);
      if (!phones.equals("")) {
        total++;
        ContactItem item = new ContactItem();
        item.setName(cursorMember.getString(cursorMember.getColumnIndex("name")));
        if (field.equals("name")) {
          String pinyin =
              cursorMember.getString(cursorMember.getColumnIndex("pinyin1"));
          // A null pinyin keeps the previous initial, so the row stays under the current index
          // item.
          if (pinyin != null) {
            nextChar = pinyin.toUpperCase().charAt(0);
          }
          // check if not equals to, add index to list
          if (firstChar != nextChar) {
            ContactItem indexItem = new ContactItem();
            indexItem.setName(nextChar + "");
            items.add(indexItem);
            sectionTitles.add(nextChar + "");
            firstChar = nextChar;
          }
        }
        item.setPhones(phones);

        final int authority = cursorMember.getInt(cursorMember.getColumnIndex("authority"));
        if ((!hidden && selfAuthority <= authority) || (authority == 0) || (selfAuthority == 0)) {
          item.setDisplayPhones(phones);
        } else {
          item.setDisplayPhones(StringUtils.maskPhone(phones));
        }

        if (field.equals("name")) {
          String labelField = null;
          // The label comes from the field of the second sort option, if loadSortOptions produced
          // one. Otherwise the field is null, and formatField returns "".
          if ((sortOptions != null) && (sortOptions.size() > 1)) {
            labelField = sortOptions.get(1).getField();
          }
          item.setLabel(formatField(dbHelper, labelField, cursorMember));
        }
        item.setType(2);
        item.setUfid(cursorMember.getInt(cursorMember.getColumnIndex("ufid")));
        item.setGid(cursorMember.getInt(cursorMember.getColumnIndex("gid")));
        item.setAvatar(cursorMember.getString(cursorMember.getColumnIndex("avatar")));
        items.add(item);
      }
    }
    cursorMember.close();
  }

  /**
   * Groups contacts by the formatted value of field into lists with headers, counting each group's
   * members and how many are already selected. The cursor must be sorted by field. Only contacts
   * with a first phone are added. A contact is selected when that phone is in phoneNumbers.
   */
  public final void loadGroupedByField(Cursor cursor, String field, List<String> phoneNumbers) {
    groupedLists = new ArrayList<List<ContactInfo>>();
    groupHeaders = new ArrayList<GroupHeader>();
    List<ContactInfo> group = new ArrayList<ContactInfo>();
    int count = 0;
    int checkedCount = 0;
    String section = "";
    while (cursor.moveToNext()) {
      // check if field value has changed
      String value = formatField(dbHelper, field, cursor);
      if (!value.equals(section)) {
        // end previous group
        if (!section.equals("") && (count != 0)) {
          GroupHeader groupHeader = new GroupHeader(section, count, checkedCount);
          groupHeaders.add(groupHeader);
          groupedLists.add(group);
        }
        // create new group objects
        group = new ArrayList<ContactInfo>();
        count = 0;
        checkedCount = 0;
        section = value;
      }
      // add new contact info to current group
      ContactInfo info = new ContactInfo();
      info.setName(cursor.getString(cursor.getColumnIndex("name")));
      info.setUfid(cursor.getInt(cursor.getColumnIndex("ufid")));
      String phones = StringUtils.firstPhone(cursor);
      if (!StringUtils.isEmpty(phones)) {
        info.setPhone(phones);
        info.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
        info.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
        if (phoneNumbers.contains(phones)) {
          info.setChecked(true);
          checkedCount++;
        } else {
          info.setChecked(false);
        }
        group.add(info);
        count++;
      }
    }

    if (!section.equals("") && (count != 0)) {
      GroupHeader groupHeader = new GroupHeader(section, count, checkedCount);
      groupHeaders.add(groupHeader);
      groupedLists.add(group);
    }

    cursor.close();
  }

  /**
   * Collects rows into one group with a fixed title, counting selections as loadGroupedByField
   * does, and appends it after the groups that loadGroupedByField created. Nothing is added when
   * no row has a phone.
   */
  public final void loadUngrouped(Cursor cursor, List<String> phoneNumbers) {
    List<ContactInfo> group = new ArrayList<ContactInfo>();
    int count = 0;
    int checkedCount = 0;
    while (cursor.moveToNext()) {
      // add new contact info to current group
      ContactInfo info = new ContactInfo();
      info.setName(cursor.getString(cursor.getColumnIndex("name")));
      info.setUfid(cursor.getInt(cursor.getColumnIndex("ufid")));
      String phones = StringUtils.firstPhone(cursor);
      if (!StringUtils.isEmpty(phones)) {
        info.setPhone(phones);
        info.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
        info.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
        if (phoneNumbers.contains(phones)) {
          info.setChecked(true);
          checkedCount++;
        } else {
          info.setChecked(false);
        }
        group.add(info);
        count++;
      }
    }
    if (count != 0) {
      groupedLists.add(group);
      GroupHeader groupHeader = new GroupHeader("未填", count, checkedCount);
      groupHeaders.add(groupHeader);
    }
    cursor.close();
  }

  /**
   * Builds the sort menu: the name option always comes first, followed by up to three grouping
   * fields read from the cursor's first row, with empty ones skipped. Which option is checked
   * depends on the order saved in shared preferences under selectedGid and on
   * AppConfig.customGroupBy. If the cursor is empty, only the name option exists.
   */
  public final void loadSortOptions(Cursor cursor, boolean byNameSortedLocally, int selectedGid,
      Activity activity) {
    sortOptions = new ArrayList<SortOption>();
    SortOption option = new SortOption();
    option.setField("name");
    option.setTitle("按姓名排序");
    option.setChecked(false);
    sortOptions.add(option);
    if (cursor.moveToNext()) {
      String groupby1 = cursor.getString(cursor.getColumnIndex("groupby1"));
      String groupby2 = cursor.getString(cursor.getColumnIndex("groupby2"));
      String groupby3 = cursor.getString(cursor.getColumnIndex("groupby3"));
      SharedPreferences orderedSharedPref =
          activity.getSharedPreferences("grouporderList", Activity.MODE_PRIVATE);
      String ordered = orderedSharedPref.getString(String.valueOf(selectedGid), "");

      // With custom grouping, no saved order checks the first grouping field, a saved "name"
      // checks the name option, and any other saved value checks the grouping field equal to it.
      if (AppConfig.customGroupBy) {
        boolean orderedIsEitherOne =
            (!ordered.equals("name")) && (!ordered.equals(""))
                && ((!groupby1.equals("")) || (!groupby2.equals("")) || (!groupby3.equals("")));
        if (orderedIsEitherOne) {
          if (ordered.equals(groupby1)) {
            addSortOption(ordered, true);
          } else {
            addSortOption(groupby1, false);
          }
          if (ordered.equals(groupby2)) {
            addSortOption(ordered, true);
          } else {
            addSortOption(groupby2, false);
          }
          if (ordered.equals(groupby3)) {
            addSortOption(ordered, true);
          } else {
            addSortOption(groupby3, false);
          }
        } else {
          if (ordered.equals("")) {
            option.setChecked(false);
            addSortOption(groupby1, true);
            addSortOption(groupby2, false);
            addSortOption(groupby3, false);
          } else if (ordered.equals("name")) {
            option.setChecked(true);
            addSortOption(groupby1, false);
            addSortOption(groupby2, false);
            addSortOption(groupby3, false);
          }
        }
      } else {
        // Without custom grouping, no saved order and a saved "name" both check the name option;
        // any other saved value checks the matching grouping field.
        if (ordered.equals("")) {
          option.setChecked(true);
          addSortOption(groupby1, false);
          addSortOption(groupby2, false);
          addSortOption(groupby3, false);
        } else if (ordered.equals("name")) {
          option.setChecked(true);
          addSortOption(groupby1, false);
          addSortOption(groupby2, false);
          addSortOption(groupby3, false);
        } else if ((!ordered.equals("name"))
            && ((!groupby1.equals("")) || (!groupby2.equals("")) || (!groupby3.equals(
                "")))) {
          if (ordered.equals(groupby1)) {
            addSortOption(ordered, true);
          } else {
            addSortOption(groupby1, false);
          }
          if (ordered.equals(groupby2)) {
            addSortOption(ordered, true);
          } else {
            addSortOption(groupby2, false);
          }
          if (ordered.equals(groupby3)) {
            addSortOption(ordered, true);
          } else {
            addSortOption(groupby3, false);
          }
        }
      }
    }
    // When names are sorted locally, the check moves from the name option to the second entry.
    // This only happens when a second entry exists.
    if (byNameSortedLocally && (sortOptions.size() > 1)) {
      sortOptions.get(0).setChecked(false);
      sortOptions.get(1).setChecked(true);
    }
  }

  public final List<String> getSectionTitles() {
    return sectionTitles;
  }

  public final List<List<MemberItem>> getSections() {
    return sectionLists;
  }

  public final List<SectionHeader> getSectionHeaders() {
    return sectionHeaders;
  }

  public final int getTotal() {
    return total;
  }

  public final List<SortOption> getSortOptions() {
    return sortOptions;
  }

  public final List<GroupItem2> getMenuItems() {
    return menuItems;
  }

  public final List<ContactInfo> getPinyinHeaders() {
    return pinyinHeaders;
  }

  public final List<String> getIndexLetters() {
    return indexLetters;
  }

  public final List<List<ContactInfo>> getGroupedLists() {
    return groupedLists;
  }

  public final List<GroupHeader> getGroupHeaders() {
    return groupHeaders;
  }

  // Rethrows any throwable, checked ones included, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast to T is not enforced at runtime, so the original throwable propagates
    // unchanged. The RuntimeException return type lets callers write "throw sneakyThrow(e)", so
    // the compiler treats the path as ending.
    throw (T) thrown;
  }

}
