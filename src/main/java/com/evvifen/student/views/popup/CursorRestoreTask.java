package com.evvifen.student.views.popup;

class CursorRestoreTask implements Runnable {
	
	final CommentPopup owner;
	final int position;

	CursorRestoreTask(CommentPopup commentPopup, int selectionStart) {
		this.owner = commentPopup;
		this.position = selectionStart;
	}

	@Override
	public void run() {
		// The cursor goes after the image's single character; for example, position 4 with length
		// 5 gives 4.
		int selection = position +1;
		owner.inputEdit.setSelection(selection == owner.inputEdit.length() ? owner.inputEdit.length()-1 : selection);
	}

}
