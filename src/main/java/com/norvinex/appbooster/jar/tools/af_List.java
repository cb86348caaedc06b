/*
 * Holds notifications in a synchronized ArrayList and exposes it through the List interface,
 * passing most calls straight through. addAll(Collection) is the merging path: it matches each
 * incoming notification by id against the stored ones. On a match it copies the incoming values
 * into the stored object with merge, so existing references stay valid; unmatched notifications
 * are appended. getTypes derives the distinct type values in list order.
 */
package com.norvinex.appbooster.jar.tools;

import com.norvinex.appbooster.jar.af_Log;
import com.norvinex.appbooster.jar.af_NotificationsManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class af_List implements List<af_Notification>
{
    /**
     * Collections.synchronizedList synchronizes single calls, but by that library's contract the
     * iterators it returns must be locked manually while walking.
     */
    private List<af_Notification> mList;

    public af_List()
    {
        mList = Collections.synchronizedList(new ArrayList<af_Notification>());
    }

    @Override
    public void add(int index, af_Notification object)
    {
        mList.add(index, object);
    }

    @Override
    public boolean add(af_Notification object)
    {
        // A plain append with no id check, so unlike addAll this can store two notifications with
        // the same id.
        return mList.add(object);
    }

    @Override
    public boolean addAll(int index, Collection<? extends af_Notification> collection)
    {
        // This indexed overload delegates directly and does no merging.
        return mList.addAll(index, collection);
    }

    @Override
    public boolean addAll(Collection<? extends af_Notification> collection)
    {
        // Ends up true for any non-null collection, even an empty one, and false only for null.
        boolean result = false;
        boolean log = af_NotificationsManager.isLoggingEnabled();

        if (collection != null)
        {
            // The argument may be any Collection type; it is walked through its own iterator.
            Iterator<? extends af_Notification> objIt = collection.iterator();
            while(objIt.hasNext())
            {
                af_Notification aNewNotification = objIt.next();
                boolean alreadyInList = false;
                
                // Walks the whole list without stopping at the first match, so every stored
                // element with the same id is merged.
                Iterator<? extends af_Notification> listIt = mList.iterator();
                while(listIt.hasNext())
                {
                    af_Notification aListNotification = listIt.next();
                    // Null-safe id comparison: two null ids count as equal, so all notifications
                    // without an id merge together.
                    if (aListNotification.id == null ? aNewNotification.id == null : aListNotification.id.equals(aNewNotification.id))
                    {
                        if (log) af_Log.i("af_List", aNewNotification.id + " was found, merging");
                        // Overwrites every field of the stored object with the incoming values
                        // while keeping the stored object itself.
                        aListNotification.merge(aNewNotification);
                        alreadyInList = true;
                    }
                }
                if (!alreadyInList)
                {
                    if (log) af_Log.i("af_List", aNewNotification.id + " was not found, adding");
                    // Appended items are seen by later incoming ones, so a collection holding ids
                    // 7 and 7 adds the first and merges the second into it.
                    mList.add(aNewNotification);
                }
            }
            result = true;
        }
        return result;
    }

    @Override
    public void clear()
    {
        mList.clear();
    }

    @Override
    public boolean contains(Object object)
    {
        return mList.contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection)
    {
        return mList.containsAll(collection);
    }

    @Override
    public af_Notification get(int index)
    {
        return mList.get(index);
    }

    /**
     * Gets the types of <code>af_Notification</code>
     *
     * @return a list of ALL the types in the array,
     * avoiding duplicates
     */
    public ArrayList<Integer> getTypes()
    {
        // Keeps first-seen order and drops repeats, e.g. types 2, 5, 2 give [2, 5]. Each int type
        // is boxed, so contains compares by value.
        ArrayList<Integer> types = new ArrayList<Integer>();

        Iterator<af_Notification> it = this.iterator();

        while (it.hasNext())
        {
            af_Notification aNotif = it.next();
            if (!types.contains(aNotif.type))
            {
                types.add(aNotif.type);
            }
        }

        return types;
    }

    @Override
    public int indexOf(Object object)
    {
        return mList.indexOf(object);
    }

    @Override
    public boolean isEmpty()
    {
        return mList.isEmpty();
    }

    @Override
    public Iterator<af_Notification> iterator()
    {
        return mList.iterator();
    }

    @Override
    public int lastIndexOf(Object object)
    {
        return mList.lastIndexOf(object);
    }

    @Override
    public ListIterator<af_Notification> listIterator()
    {
        return mList.listIterator();
    }

    @Override
    public ListIterator<af_Notification> listIterator(int location)
    {
        return mList.listIterator(location);
    }

    @Override
    public af_Notification remove(int location)
    {
        return mList.remove(location);
    }

    @Override
    public boolean remove(Object object)
    {
        return mList.remove(object);
    }

    @Override
    public boolean removeAll(Collection<?> collection)
    {
        return mList.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection<?> collection)
    {
        return mList.retainAll(collection);
    }

    @Override
    public af_Notification set(int index, af_Notification object)
    {
        return mList.set(index, object);
    }

    @Override
    public int size()
    {
        return mList.size();
    }

    @Override
    public List<af_Notification> subList(int start, int end)
    {
        return mList.subList(start, end);
    }

    @Override
    public Object[] toArray()
    {
        return mList.toArray();
    }

    @Override
    public <T> T[] toArray(T[] array)
    {
        return mList.toArray(array);
    }
}
