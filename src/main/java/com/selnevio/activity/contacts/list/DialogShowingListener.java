package com.selnevio.activity.contacts.list;

import android.content.DialogInterface;

import java.lang.reflect.Field;

final class DialogShowingListener
    implements android.content.DialogInterface.OnClickListener
{

    final MainActivity activity;

    DialogShowingListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Lets the dialog close after the press (the "设置网络" button keeps it open)
        try
        {
            Field field = dialoginterface.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialoginterface, Boolean.valueOf(true));
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        (new Thread(activity.refreshGroupListTask)).start();
    }
}
