package app.quiz;

import com.google.gson.reflect.TypeToken;

import com.valrera.android.word.InfoBean;

import java.util.ArrayList;

/**
 * Loader typed for a list of InfoBean. The page argument is not stored.
 */
public class InfoBeanListLoader extends TypeToken<ArrayList<InfoBean>> {

    public InfoBeanListLoader(QuizFragment page) {
    }

}
