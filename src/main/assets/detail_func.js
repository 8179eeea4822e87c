// Thread body page: a tap on an image reports its address and shown size to the app.
function setImgClick() {
    var images = document.getElementsByTagName("img");
    for (var i = 0; i < images.length; i++) {
        images[i].onclick = function () {
            var src = this.getAttribute("data-original") || this.src;
            window.DetailJSBridge.onClickImage(src, this.width, this.height);
        };
    }
}
