package com.melvetro.unisdk.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;

/**
 * INI文件读取工具类，从assets中读取文件内容，然后可以调用getValue()读取配置内容。
 *
 */
public class IniReader {
    /**
     * Every key maps to the same Properties object that holds all pairs, so section headers like
     * "[name]" are not tracked. They contain no '=' and are ignored.
     */
    public HashMap sections = new HashMap();
    private transient String currentSecion;
    private transient Properties current;
    /**
     * Context
     */
    private Context mContext;

    /**
     * 从assets中读取INI文件。
     *
     * @param context
     * @param filename
     */
    public IniReader(final Context context, final String filename) throws IOException {
        this.mContext = context;
        InputStream is = null;
        BufferedReader reader = null;
        is = mContext.getAssets().open(filename);
        reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        read(reader);
        reader.close();
    }

    /**
     * Return the value stored under the indicated variable name.
     * 
     * @param key
     *            The name of the variable.
     * @return value that was retieved. 未找到时返回null
     */
    public String getValue(String key) {
        // The key is looked up twice: first to find the Properties it was stored in, then inside
        // that object.
        Properties section = (Properties) sections.get(key);

        if (section == null) {
            return null;
        }
        return section.getProperty(key);
    }

    /**
     * 解析一行(ini文件中一项记录)
     * 
     * @param line
     *            a single line to parse 数据行
     */
    public void parseLine(String line) {
        // Only the whole line is trimmed. In "a = b" the key is "a " and the value is " b".
        line = line.trim();

        if (current == null) {
            current = new Properties();
        }

        // find an equal sign
        if (line.matches(".*=.*")) {
            if (current != null) {
                // add a name-value pair
                int i = line.indexOf('=');
                String name = line.substring(0, i);
                String value = line.substring(i + 1);
                current.setProperty(name, value);
                this.sections.put(name, current);
            }
        }
    }

    /**
     * 从缓冲流中读取(ini文件)行
     * @param rdr
     *            要读取的流 需要从外面关闭，也只能外面关闭
     * @throws IOException
     *             if the stream cannot be read
     */
    public void read(BufferedReader rdr) throws IOException {

        while (true) {
            String str = rdr.readLine();

            // exit when there is no more lines
            if (str == null) {
                break;
            }

            this.parseLine(str);
        }
    }
}
