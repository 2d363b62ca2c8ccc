/**
 * UC游戏SDK页面与原生的桥接（所有SDK页面共用）
 * bridge.exec(service, action, args, callback)：调用原生服务 window.ucgamesdk.exec(service, action, JSON参数, callbackId)；
 *   callback 收到结果 {success, data, msg[, code, state]}；同步action的结果同时作为返回值，异步action的结果稍后经 bridge.callback 送回
 * bridge.callback(callbackId, result)：原生送回异步结果，result 为 {status, message}
 * bridge.fireDocumentEvent(name, data)：原生向页面派发document事件（如 topBarChanged、bridgeTopBtnClicked），data的字段复制到事件上
 */
(function (win, doc) {
	if (win.bridge) {
		return;
	}
	var callbacks = {};
	var seq = 0;

	function toMessage(result) {
		var r = typeof result === 'string' ? (result ? JSON.parse(result) : null) : result;
		return r ? r.message : null;
	}

	win.bridge = {
		exec: function (service, action, args, callback) {
			var id = service + '_' + (++seq);
			if (callback) {
				callbacks[id] = callback;
			}
			var ret = win.ucgamesdk.exec(service, action, JSON.stringify(args || {}), id);
			if (ret) {
				delete callbacks[id];
				var msg = toMessage(ret);
				if (callback) {
					callback(msg);
				}
				return msg;
			}
			return null;
		},

		callback: function (id, result) {
			var cb = callbacks[id];
			delete callbacks[id];
			if (cb) {
				cb(toMessage(result));
			}
		},

		fireDocumentEvent: function (name, data) {
			var evt = doc.createEvent('Events');
			evt.initEvent(name, false, false);
			if (data) {
				for (var key in data) {
					if (data.hasOwnProperty(key)) {
						evt[key] = data[key];
					}
				}
			}
			doc.dispatchEvent(evt);
		}
	};
})(window, document);
