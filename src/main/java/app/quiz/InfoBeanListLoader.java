package app.quiz;

import OoOOo.OOoo0.OOoo0.o00o0.Ooooo;

import com.valrera.android.word.InfoBean;

import java.util.ArrayList;

/**
 * Loader typed for a list of InfoBean. The page argument is not stored.
 */
public class InfoBeanListLoader extends Ooooo<ArrayList<InfoBean>> {

    public InfoBeanListLoader(QuizFragment page) {
    }

}
