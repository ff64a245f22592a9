/*
 * Receives the question list once the presenter's request succeeds.
 */
package com.garronor.app.publicSet.view;

import com.garronor.app.publicSet.bean.ProblemsVO;

import java.util.List;

public interface ProblemsView {

    void getProblems(List<ProblemsVO> list);

}
