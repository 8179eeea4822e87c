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
		// The cursor goes after the image's single character, but never past the input's current
		// end (the input may have been emptied meanwhile, e.g. by sending).
		int selection = position +1;
		owner.inputEdit.setSelection(Math.min(selection, owner.inputEdit.length()));
	}

}
