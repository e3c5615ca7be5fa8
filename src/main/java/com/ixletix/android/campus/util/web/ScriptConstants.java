package com.ixletix.android.campus.util.web;

public class ScriptConstants {

    /**
     * Declares an empty global callbackParameters object. The DOM-inserted listener looks up
     * callbackParameters[entryId] in it and passes the result to the jQuery JSONP callback named
     * in an inserted script's URL.
     */
    public static String JS_CALLBACK_PARAMETERS = "<script>var callbackParameters = {};</script>";

    /**
     * Token in both listener scripts that the getters swap for the local root URL.
     */
    private static final String JS_LOCAL_PATH_REPLACE_STRING = "[module_content_local_path]";

    private static final String JS_DOM_INSERTED_LISTENER = "<script> var root='"+JS_LOCAL_PATH_REPLACE_STRING+"';  function errorLinkToVideo(vid) {  if (vid.target.nodeName != 'VIDEO') {  return ; }  var url = vid.target.src;  var urlParts = url.split('/');  var sources = vid.target.getElementsByTagName('source');  var exist = false;  for (var i = 0; i<sources.length;i++) {  var source = sources[i];  if (source.src == root+urlParts[urlParts.length-1]) {  exist = true;  break;  } else {  source.parentNode.removeChild(source);  }  }  if (!exist) {  var newSource2= document.createElement('source');  newSource2.type= 'video/mp4';  newSource2.src= url;  vid.target.appendChild(newSource2);  vid.target.removeAttribute('src');  var newSource= document.createElement('source');  newSource.type= 'video/mp4';  newSource.src= root+urlParts[urlParts.length-1];  vid.target.appendChild(newSource);  }  }  document.addEventListener('DOMNodeInserted',  function(e) { if(e.target.src && ( e.target.src.match('index.php') || e.target.src.match('index.html') ) && e.target.src.match('callback=jQuery')) {  var entryId = '';  if(e.target.src.match('entryId=')) {  entryId = e.target.src.substring(e.target.src.indexOf('entryId=')+8);  entryId = entryId.split('&')[0];  }  var callbackjQuery = e.target.src.substring(e.target.src.indexOf('callback=jQuery')+9);  callbackjQuery = callbackjQuery.split('&')[0];  var fn = window[callbackjQuery];  if(typeof callbackParameters != 'undefined') {  \tfn(callbackParameters[entryId]); }  }  if (e.target.type && e.target.type=='text/javascript') {  if (e.target.src && ( e.target.src.match('.php') || e.target.src.match('.html'))) {  var urlParts = e.target.src.split('/');  var fileName = e.target.src;  if (urlParts.length > 1) {  fileName = urlParts[urlParts.length-1];  }  var asciiSum = 0;  for (var i = 0; i<fileName.length; i ++) {  asciiSum += fileName.charCodeAt(i);  }  e.target.src = root+''+asciiSum+'.js';  }  }  if(e.target.src) {  var url = e.target.src;  var urlParts = url.split('/');  if (urlParts.length > 1 && (urlParts[0].match('http') || (urlParts[0].match('file') && !urlParts[0].match('file:///') ))) {  if (e.target.nodeName == 'VIDEO' || e.target.nodeName == 'SOURCE') { var buttons = document.getElementsByClassName('settings-buttons');if (buttons.length > 0) {for (var i = 0; i<buttons.length; i++) {var setPanel = buttons[i];var children = setPanel.children;if (children.length > 0) {for (var j = 0; j<children.length; j++) {var child = children[j];if (child.className === 'quality-buttons') {setPanel.removeChild(child);}if (child.innerHTML.match('Quality')) {setPanel.removeChild(child);}}}}} var kkEntryId = e.target.src.match(/entryId\\/(\\w+)/g);  if (kkEntryId) {  kkEntryId = kkEntryId[0].replace('entryId/','');  e.target.src = root + kkEntryId + '/' + urlParts[urlParts.length-1];  e.target.alreadyEdited = true;  e.target.onerror = errorLinkToVideo(event);  }  } else { e.target.src = root + urlParts[urlParts.length-1]; }  }  }  if (e.target.poster) {  var url = e.target.poster;  var urlParts = url.split('/');  var kkEntryId = url.match(/entry_id\\/(\\w+)/g);  if (kkEntryId) { \t\tkkEntryId = kkEntryId[0].replace('entry_id/',''); \t\te.target.poster = root+kkEntryId + '/' + urlParts[urlParts.length-1]; }  }  if (e.target.href) {  var url = e.target.href;  var urlParts = url.split('/');  if (urlParts.length > 1 && (urlParts[0].match('http') || (urlParts[0].match('file') && !urlParts[0].match('file:///')))) {  e.target.href = root+urlParts[urlParts.length-1];  }  }  if (e.target.nodeName == 'SCRIPT') {  var script = e.target;  if (!script.readyState || script.readyState == 'undefined') {  var parent = script.parentNode;  parent.removeChild(script);  var head= document.getElementsByTagName('head')[0];  var newScript= document.createElement('script');  newScript.type= 'text/javascript';  newScript.src= script.src;  newScript.onload = newScript.onreadystatechange = script.onload;  newScript.readyState = 'loaded';  head.appendChild(newScript);  }  }  },  false); </script>";

    /**
     * Rewrites remote track sources to root plus the file name. Remote video sources become root
     * plus the entryId folder and the file name. A video without an entryId is rewritten only
     * while alreadyEdited is unset, so a source already mapped by a listener is left alone.
     */
    private static final String JS_DOM_SUBTREE_MODIFIED_LISTENER = "<script>var root='"+JS_LOCAL_PATH_REPLACE_STRING+"'; document.addEventListener('DOMSubtreeModified',  function(e){  if (typeof e.target.getElementsByTagName === 'function' && e.target.getElementsByTagName('track').length > 0) {  var tracks = e.target.getElementsByTagName('track');  for (var i = 0; i < tracks.length; i++) {  var track = tracks[i];  var url = track.src;  var urlParts = url.split('/');  if (urlParts.length > 1 && (urlParts[0].match('http') || (urlParts[0].match('file') && !urlParts[0].match('file:///')))) {  track.src = root+urlParts[urlParts.length-1];  }  }  }  if (e.target.nodeName == 'VIDEO') {  var url = e.target.src;  var urlParts = url.split('/');  if (urlParts.length > 1 && (urlParts[0].match('http') || (urlParts[0].match('file') && !url.match('file:///')))) {  var kkEntryId = e.target.src.match(/entryId\\/(\\w+)/g);  if (kkEntryId) {  kkEntryId = kkEntryId[0].replace('entryId/','');  e.target.src = root + kkEntryId + '/' + urlParts[urlParts.length-1];  e.target.alreadyEdited = true;  e.target.onerror = errorLinkToVideo(event);  }  else if (!e.target.alreadyEdited) { e.target.src = root + urlParts[urlParts.length-1]; }  }   }  },  false);</script>";

    public static String getJsDomInsertedListener(String filepath) {
        return JS_DOM_INSERTED_LISTENER.replace(JS_LOCAL_PATH_REPLACE_STRING, "file://"+filepath+"/");
    }

    /**
     * Same substitution as getJsDomInsertedListener, applied to the subtree-modified script.
     */
    public static String getJsDomSubtreeModifiedListener(String filepath) {
        return JS_DOM_SUBTREE_MODIFIED_LISTENER.replace(JS_LOCAL_PATH_REPLACE_STRING, "file://"+filepath+"/");
    }

}
