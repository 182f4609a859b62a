{
  "info": [
    {
      "update_time": 1730000000,
      "target": {
        "min_app_version": -1,
        "max_app_version": -1,
        "min_os_version": -1,
        "max_os_version": -1
      },
      "content": {
        "text": "迷惑メールをまとめてブロックできるようになりました",
        "button": "設定する",
        "uri": "https://info.example/mail/app/blocked/",
        "slk": "blocked",
        "screen_name": "feature_blocked",
        "notification": {
          "title": "迷惑メールをまとめてブロック",
          "summary": "受信拒否の設定から、迷惑メールの差出人をまとめてブロックできます"
        }
      }
    }
  ]
}
