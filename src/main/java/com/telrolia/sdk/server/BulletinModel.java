/*
 * Holds one bulletin parsed from a JSON object. setBulletinModel copies only the fields that are
 * present, so absent ones keep null or 0. The code and message fields are filled only through
 * their setters, never by the parser.
 */
package com.telrolia.sdk.server;

import org.json.JSONException;
import org.json.JSONObject;

public class BulletinModel
{
    /**
     * These two are not set by setBulletinModel or by the field constructor; they stay 0 and null
     * unless set directly.
     */
    private int    code;
    private String message;

    private String id;
    private String subject;
    private String content;
    private String start;
    private String end;
    private int    sort;
    /**
     * An int that the list screen turns into a string for the row's read view.
     */
    private int    read;

    /**
     * Returns null only for a null input. The fields are read in the order id, sort, start, end,
     * content, subject, read; on a JSONException the model is still returned with only the fields
     * read before the error. For example, a non-numeric "sort" leaves everything after id unset.
     */
    public static BulletinModel setBulletinModel(JSONObject jsonObject)
    {
        BulletinModel bulletinModel = null;

        if (jsonObject == null)
        {
            return bulletinModel;
        }

        bulletinModel = new BulletinModel();
        try
        {
            if (jsonObject.has("id"))
            {
                bulletinModel.setId(jsonObject.getString("id"));
            }
            if (jsonObject.has("sort"))
            {
                bulletinModel.setSort(jsonObject.getInt("sort"));
            }
            if (jsonObject.has("start"))
            {
                bulletinModel.setStart(jsonObject.getString("start"));
            }
            if (jsonObject.has("end"))
            {
                bulletinModel.setEnd(jsonObject.getString("end"));
            }
            if (jsonObject.has("content"))
            {
                bulletinModel.setContent(jsonObject.getString("content"));
            }
            if (jsonObject.has("subject"))
            {
                bulletinModel.setSubject(jsonObject.getString("subject"));
            }
            if (jsonObject.has("read"))
            {
                bulletinModel.setRead(jsonObject.getInt("read"));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return bulletinModel;
    }

    public BulletinModel()
    {
    }

    /**
     * Sets every bulletin field except code and message.
     */
    public BulletinModel(String id,
                         int sort,
                         String start,
                         String end,
                         String subject,
                         String content,
                         int read)
    {
        this.id = id;
        this.sort = sort;
        this.start = start;
        this.end = end;
        this.subject = subject;
        this.content = content;
        this.read = read;
    }

    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public String getId()
    {
        return id;
    }

    public String getSubject()
    {
        return subject;
    }

    public String getContent()
    {
        return content;
    }

    public String getStart()
    {
        return start;
    }

    /**
     * Only the start of the string is checked, so a value such as "3000-12-31" becomes null while
     * any other value is returned as stored. getStart has no such check.
     */
    public String getEnd()
    {
        // an end date in the year 3000 means no end
        if (this.end != null && this.end.startsWith("3000"))
        {
            return null;
        }

        return this.end;
    }

    public int getSort()
    {
        return sort;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setStart(String start)
    {
        this.start = start;
    }

    public void setEnd(String end)
    {
        this.end = end;
    }

    public void setSort(int sort)
    {
        this.sort = sort;
    }

    public int getRead()
    {
        return read;
    }

    public void setRead(int read)
    {
        this.read = read;
    }
}
