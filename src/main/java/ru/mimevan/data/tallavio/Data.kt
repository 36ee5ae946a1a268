/*
 * Holds a sample JSON payload for bag listings as a single Kotlin raw string. The payload has two
 * parts: "bagsList" with five bag summaries, of which only one has "selected" set to "1", and
 * "bagInfo" with category groups and a "main_bag" section. Each group splits its items into
 * "show_tovars_array" and "hidden_tovars_array". Every number in it, including prices, counts and
 * ids, is written as a JSON string, so any reader must convert the values itself. Some of these
 * fields are empty strings rather than numbers.
 */
package ru.mimevan.data.tallavio

/**
 * Because this is a raw triple-quoted string, backslashes are kept as written, and the leading
 * indentation is kept too, since trimIndent is not applied. JSON parsers ignore that whitespace.
 * The text contains no dollar sign, so no string templates run. As a top-level non-const val, it
 * is initialised once when the file's facade class loads. The summary fields agree with their item
 * lists. In category 416, the two hidden items cost 55 and 40, which matches "hidden_tovars_cnt"
 * of "2", a min of 40 and a max of 55. "bag_final_price_with_user_discount" is "213", equal to the
 * first shown main-bag item's discounted price. Category 29 has no hidden array, and its hidden
 * summary fields are empty strings.
 */
val TALLAVIO_TEST_JSON = """{
  "bagsList": [
    {
      "bag_id": "9",
      "bag_name": "Стандарт",
      "bag_trans_name": "standart",
      "all_tovars_sum": "4344",
      "all_tovars_sum_with_user_discount": "4242",
      "all_tovars_num": "19",
      "selected": "1",
      "img": "https://static.mamin-dom.example/static/img/icons/bags/9s.png?v=5"
    },
    {
      "bag_id": "14",
      "bag_name": "Комфорт",
      "bag_trans_name": "komfort",
      "all_tovars_sum": "5953",
      "all_tovars_sum_with_user_discount": "5813",
      "all_tovars_num": "21",
      "selected": "0",
      "img": "https://static.mamin-dom.example/static/img/icons/bags/14.png?v=5"
    },
    {
      "bag_id": "19",
      "bag_name": "Премиум",
      "bag_trans_name": "premium",
      "all_tovars_sum": "7002",
      "all_tovars_sum_with_user_discount": "6830",
      "all_tovars_num": "26",
      "selected": "0",
      "img": "https://static.mamin-dom.example/static/img/icons/bags/19.png?v=5"
    },
    {
      "bag_id": "24",
      "bag_name": "Органик",
      "bag_trans_name": "organik",
      "all_tovars_sum": "8446",
      "all_tovars_sum_with_user_discount": "8267",
      "all_tovars_num": "26",
      "selected": "0",
      "img": "https://static.mamin-dom.example/static/img/icons/bags/24.png?v=5"
    },
    {
      "bag_id": "28",
      "bag_name": "Элит",
      "bag_trans_name": "elit",
      "all_tovars_sum": "12062",
      "all_tovars_sum_with_user_discount": "11780",
      "all_tovars_num": "35",
      "selected": "0",
      "img": "https://static.mamin-dom.example/static/img/icons/bags/28.png?v=5"
    }
  ],
  "bagInfo": {
    "cats": [
      {
        "bag_category_id": "416",
        "bag_category_name": "Вода",
        "bag_category_description": "Для восстановления водного баланса",
        "approved": "1",
        "hidden_tovars_cnt": "2",
        "hidden_tovars_min_price": "40",
        "hidden_tovars_max_price": "55",
        "hidden_tovars_min_price_with_user_discount": "39",
        "hidden_tovars_max_price_with_user_discount": "53",
        "show_tovars_array": [
          {
            "relation_id": "2236",
            "tovar_id": "27407",
            "show_tovar_as_active": "1",
            "tovar_name": "ФрутоНяня Вода детская питьевая с 0 мес., 1,5 л",
            "tovar_price": "55",
            "tovar_price_with_user_discount": "53",
            "tovar_img": "https://img.mamin-dom.example/images/magaz_medium/im27407_b.jpg",
            "tovar_ids": {
              "color_id": "0",
              "size_id": "0",
              "komplekt_id": "0"
            },
            "tovar_min_info": {
              "id": "27407",
              "cat_name": "Вода",
              "categoryId": "357",
              "typePrefix": "",
              "vendor": "ФрутоНяня",
              "model": "Вода детская питьевая с 0 мес., 1,5 л",
              "original_price": "55",
              "tovar_active": "1",
              "price": "55",
              "gifts": [],
              "preferred_picture_id": "0",
              "preferred_size_id": "0",
              "url": "https://www.mamin-dom.example/magaz.php?action=show_tovar&tovar_id=27407",
              "video": "",
              "badgeimage": "3",
              "badges": [
                {
                  "badge_id": "3",
                  "badge_url": "http://static.mamin-dom.example/static/img/mobile_app/icons/3.png?v=3"
                }
              ],
              "card_discount": "3",
              "colors": [],
              "picture": "https://img.mamin-dom.example/images/magaz/im27407.jpg,https://img.mamin-dom.example/images/magaz/frutonyanya-voda-detskaya-pitevaya-s-0-mes-15-l-1425007.jpg",
              "picture_catalog": "https://www.mamin-dom.example/images/magaz_catalog/im27407_c.jpg",
              "defective_tovars": [],
              "sizes": [],
              "complextovar": []
            }
          }
        ],
        "hidden_tovars_array": [
          {
            "relation_id": "1851",
            "tovar_id": "27407",
            "show_tovar_as_active": "0",
            "tovar_name": "ФрутоНяня Вода детская питьевая с 0 мес., 1,5 л",
            "tovar_price": "55",
            "tovar_price_with_user_discount": "53",
            "tovar_img": "https://img.mamin-dom.example/images/magaz_medium/im27407_b.jpg",
            "tovar_ids": {
              "color_id": "0",
              "size_id": "0",
              "komplekt_id": "0"
            },
            "tovar_min_info": {
              "id": "27407",
              "cat_name": "Вода",
              "categoryId": "357",
              "typePrefix": "",
              "vendor": "ФрутоНяня",
              "model": "Вода детская питьевая с 0 мес., 1,5 л",
              "original_price": "55",
              "tovar_active": "1",
              "price": "55",
              "gifts": [],
              "preferred_picture_id": "0",
              "preferred_size_id": "0",
              "url": "https://www.mamin-dom.example/magaz.php?action=show_tovar&tovar_id=27407",
              "video": "",
              "badgeimage": "3",
              "badges": [
                {
                  "badge_id": "3",
                  "badge_url": "http://static.mamin-dom.example/static/img/mobile_app/icons/3.png?v=3"
                }
              ],
              "card_discount": "3",
              "colors": [],
              "picture": "https://img.mamin-dom.example/images/magaz/im27407.jpg,https://img.mamin-dom.example/images/magaz/frutonyanya-voda-detskaya-pitevaya-s-0-mes-15-l-1425007.jpg",
              "picture_catalog": "https://www.mamin-dom.example/images/magaz_catalog/im27407_c.jpg",
              "defective_tovars": [],
              "sizes": [],
              "complextovar": []
            }
          },
          {
            "relation_id": "1861",
            "tovar_id": "245461",
            "show_tovar_as_active": "0",
            "tovar_name": "Бабушкино лукошко Вода питьевая детская 1,5 л",
            "tovar_price": "40",
            "tovar_price_with_user_discount": "39",
            "tovar_img": "https://img.mamin-dom.example/images/magaz_medium/im245461_b.jpg",
            "tovar_ids": {
              "color_id": "0",
              "size_id": "0",
              "komplekt_id": "0"
            },
            "tovar_min_info": {
              "id": "245461",
              "cat_name": "Вода",
              "categoryId": "357",
              "typePrefix": "",
              "vendor": "Бабушкино лукошко",
              "model": "Вода питьевая детская 1,5 л",
              "original_price": "40",
              "tovar_active": "1",
              "price": "40",
              "gifts": [],
              "preferred_picture_id": "0",
              "preferred_size_id": "0",
              "url": "https://www.mamin-dom.example/magaz.php?action=show_tovar&tovar_id=245461",
              "video": "",
              "badgeimage": "",
              "badges": [],
              "card_discount": "3",
              "colors": [],
              "picture": "https://img.mamin-dom.example/images/magaz/im245461.jpg",
              "picture_catalog": "https://www.mamin-dom.example/images/magaz_catalog/im245461_c.jpg",
              "defective_tovars": [],
              "sizes": [],
              "complextovar": []
            }
          }
        ]
      },
      {
        "bag_category_id": "29",
        "bag_category_name": "Одноразовые накладки на унитаз",
        "bag_category_description": "Однаразовые накладки на унитаз не заменимы в роддоме для уверенности в чистоте общественного туалета",
        "approved": "1",
        "hidden_tovars_cnt": "",
        "hidden_tovars_min_price": "",
        "hidden_tovars_max_price": "",
        "hidden_tovars_min_price_with_user_discount": "",
        "hidden_tovars_max_price_with_user_discount": "",
        "show_tovars_array": [
          {
            "relation_id": "84",
            "tovar_id": "19190",
            "show_tovar_as_active": "1",
            "tovar_name": "Aura Одноразовое покрытие для унитаза 10 шт.",
            "tovar_price": "60",
            "tovar_price_with_user_discount": "58",
            "tovar_img": "https://img.mamin-dom.example/images/magaz_medium/im19190_b.jpg",
            "tovar_ids": {
              "color_id": "0",
              "size_id": "0",
              "komplekt_id": "0"
            },
            "tovar_min_info": {
              "id": "19190",
              "cat_name": "Сиденья для унитаза",
              "categoryId": "319",
              "typePrefix": "",
              "vendor": "Aura",
              "model": "Одноразовое покрытие для унитаза 10 шт.",
              "original_price": "60",
              "tovar_active": "1",
              "price": "60",
              "gifts": [],
              "preferred_picture_id": "0",
              "preferred_size_id": "0",
              "url": "https://www.mamin-dom.example/magaz.php?action=show_tovar&tovar_id=19190",
              "video": "",
              "badgeimage": "3",
              "badges": [
                {
                  "badge_id": "3",
                  "badge_url": "http://static.mamin-dom.example/static/img/mobile_app/icons/3.png?v=3"
                }
              ],
              "card_discount": "3",
              "colors": [],
              "picture": "https://img.mamin-dom.example/images/magaz/im19190.jpg",
              "picture_catalog": "https://www.mamin-dom.example/images/magaz_catalog/im19190_c.jpg",
              "defective_tovars": [],
              "sizes": [],
              "complextovar": []
            }
          }
        ]
      }
    ],
    "bag_final_price_with_user_discount": "213",
    "main_bag": {
      "show_tovars_array": [
        {
          "relation_id": "6",
          "tovar_id": "418539",
          "show_tovar_as_active": "1",
          "tovar_name": "Мамин Дом Прозрачная сумка в роддом 54х33х24 см",
          "tovar_price": "220",
          "tovar_price_with_user_discount": "213",
          "tovar_img": "https://img.mamin-dom.example/images/magaz_medium/mamin-dom-prozrachnaya-sumka-v-roddom-54h33h24-sm-1264931_b.jpg",
          "tovar_ids": {
            "color_id": "1264931",
            "size_id": "0",
            "komplekt_id": "0"
          },
          "tovar_min_info": {
            "id": "418539",
            "cat_name": "Гигиена для мамы",
            "categoryId": "362",
            "typePrefix": "",
            "vendor": "Мамин Дом",
            "model": "Прозрачная сумка в роддом 54х33х24 см",
            "original_price": "220",
            "tovar_active": "1",
            "price": "220",
            "gifts": [],
            "preferred_picture_id": "1264931",
            "preferred_size_id": "0",
            "url": "https://www.mamin-dom.example/magaz.php?action=show_tovar&tovar_id=418539",
            "video": "",
            "badgeimage": "",
            "badges": [],
            "card_discount": "3",
            "colors": [
              {
                "id": "1264931",
                "name": "Синий",
                "picture": "https://img.mamin-dom.example/images/magaz/mamin-dom-prozrachnaya-sumka-v-roddom-54h33h24-sm-1264931.jpg",
                "price": "220",
                "color_active": "1",
                "picture_sort_by_buy": "924",
                "color_sort_price": "220",
                "picture_is_color": "1",
                "order": "0",
                "original_price": "220",
                "picture_catalog": "https://www.mamin-dom.example/images/magaz_catalog/mamin-dom-prozrachnaya-sumka-v-roddom-54h33h24-sm-1264931_c.jpg",
                "colorCardDiscount": "3",
                "card_discount": "3"
              },
              {
                "id": "1264936",
                "name": "Белый",
                "picture": "https://img.mamin-dom.example/images/magaz/mamin-dom-prozrachnaya-sumka-v-roddom-54h33h24-sm-1264936.jpg",
                "price": "220",
                "color_active": "1",
                "picture_sort_by_buy": "334",
                "color_sort_price": "220",
                "picture_is_color": "1",
                "order": "0",
                "original_price": "220",
                "picture_catalog": "https://www.mamin-dom.example/images/magaz_catalog/mamin-dom-prozrachnaya-sumka-v-roddom-54h33h24-sm-1264936_c.jpg",
                "colorCardDiscount": "3",
                "card_discount": "3"
              },
              {
                "id": "1331866",
                "name": "Розовый",
                "picture": "https://img.mamin-dom.example/images/magaz/mamin-dom-prozrachnaya-sumka-v-roddom-54h33h24-sm_rozovyj-1331866.jpg",
                "price": "220",
                "color_active": "1",
                "picture_sort_by_buy": "292",
                "color_sort_price": "220",
                "picture_is_color": "1",
                "order": "0",
                "original_price": "220",
                "picture_catalog": "https://www.mamin-dom.example/images/magaz_catalog/mamin-dom-prozrachnaya-sumka-v-roddom-54h33h24-sm_rozovyj-1331866_c.jpg",
                "colorCardDiscount": "3",
                "card_discount": "3"
              },
              {
                "id": "1331863",
                "name": "Оранжевый",
                "picture": "https://img.mamin-dom.example/images/magaz/mamin-dom-prozrachnaya-sumka-v-roddom-54h33h24-sm_oranzhevyj-1331863.jpg",
                "price": "220",
                "color_active": "1",
                "picture_sort_by_buy": "179",
                "color_sort_price": "220",
                "picture_is_color": "1",
                "order": "0",
                "original_price": "220",
                "picture_catalog": "https://www.mamin-dom.example/images/magaz_catalog/mamin-dom-prozrachnaya-sumka-v-roddom-54h33h24-sm_oranzhevyj-1331863_c.jpg",
                "colorCardDiscount": "3",
                "card_discount": "3"
              }
            ],
            "picture": "https://img.mamin-dom.example/images/magaz/im418539.jpg",
            "picture_catalog": "https://www.mamin-dom.example/images/magaz_catalog/im418539_c.jpg",
            "defective_tovars": [
              {
                "defective_id": "2300005455358",
                "origin_tovar_color_id": "1264931",
                "origin_tovar_size_id": "0",
                "price": "60",
                "active": "0",
                "size_name": "",
                "original_price": "220"
              }
            ],
            "sizes": [],
            "complextovar": []
          }
        },
        {
          "relation_id": "11",
          "tovar_id": "467941",
          "show_tovar_as_active": "1",
          "tovar_name": "Мамин Дом Прозрачная сумка в роддом комплект 3 шт.",
          "tovar_price": "470",
          "tovar_price_with_user_discount": "456",
          "tovar_img": "https://img.mamin-dom.example/images/magaz_medium/mamin-dom-komplekt-prozrachnyh-sumok-v-roddom-3-sht-1264921_b.jpg",
          "tovar_ids": {
            "color_id": "1264921",
            "size_id": "0",
            "komplekt_id": "0"
          },
          "tovar_min_info": {
            "id": "467941",
            "cat_name": "Гигиена для мамы",
            "categoryId": "362",
            "typePrefix": "",
            "vendor": "Мамин Дом",
            "model": "Прозрачная сумка в роддом комплект 3 шт.",
            "original_price": "470",
            "tovar_active": "1",
            "price": "470",
            "gifts": [],
            "preferred_picture_id": "1264921",
            "preferred_size_id": "0",
            "url": "https://www.mamin-dom.example/magaz.php?action=show_tovar&tovar_id=467941",
            "video": "",
            "badgeimage": "",
            "badges": [],
            "card_discount": "3",
            "colors": [
              {
                "id": "1264921",
                "name": "Синий",
                "picture": "https://img.mamin-dom.example/images/magaz/mamin-dom-komplekt-prozrachnyh-sumok-v-roddom-3-sht-1264921.jpg",
                "price": "470",
                "color_active": "1",
                "picture_sort_by_buy": "1930",
                "color_sort_price": "470",
                "picture_is_color": "1",
                "order": "0",
                "original_price": "470",
                "picture_catalog": "https://www.mamin-dom.example/images/magaz_catalog/mamin-dom-komplekt-prozrachnyh-sumok-v-roddom-3-sht-1264921_c.jpg",
                "colorCardDiscount": "3",
                "card_discount": "3"
              },
              {
                "id": "1264926",
                "name": "Белый",
                "picture": "https://img.mamin-dom.example/images/magaz/mamin-dom-komplekt-prozrachnyh-sumok-v-roddom-3-sht-1264926.jpg",
                "price": "470",
                "color_active": "1",
                "picture_sort_by_buy": "960",
                "color_sort_price": "470",
                "picture_is_color": "1",
                "order": "0",
                "original_price": "470",
                "picture_catalog": "https://www.mamin-dom.example/images/magaz_catalog/mamin-dom-komplekt-prozrachnyh-sumok-v-roddom-3-sht-1264926_c.jpg",
                "colorCardDiscount": "3",
                "card_discount": "3"
              },
              {
                "id": "1284829",
                "name": "Розовый",
                "picture": "https://img.mamin-dom.example/images/magaz/mamin-dom-komplekt-prozrachnyh-sumok-v-roddom-3-sht-1284829.jpg",
                "price": "470",
                "color_active": "1",
                "picture_sort_by_buy": "711",
                "color_sort_price": "470",
                "picture_is_color": "1",
                "order": "0",
                "original_price": "470",
                "picture_catalog": "https://www.mamin-dom.example/images/magaz_catalog/mamin-dom-komplekt-prozrachnyh-sumok-v-roddom-3-sht-1284829_c.jpg",
                "colorCardDiscount": "3",
                "card_discount": "3"
              },
              {
                "id": "1284824",
                "name": "Оранжевый",
                "picture": "https://img.mamin-dom.example/images/magaz/mamin-dom-komplekt-prozrachnyh-sumok-v-roddom-3-sht-1284824.jpg",
                "price": "470",
                "color_active": "1",
                "picture_sort_by_buy": "345",
                "color_sort_price": "470",
                "picture_is_color": "1",
                "order": "0",
                "original_price": "470",
                "picture_catalog": "https://www.mamin-dom.example/images/magaz_catalog/mamin-dom-komplekt-prozrachnyh-sumok-v-roddom-3-sht-1284824_c.jpg",
                "colorCardDiscount": "3",
                "card_discount": "3"
              }
            ],
            "picture": "https://img.mamin-dom.example/images/magaz/im467941.jpg",
            "picture_catalog": "https://www.mamin-dom.example/images/magaz_catalog/im467941_c.jpg",
            "defective_tovars": [
              {
                "defective_id": "10749",
                "origin_tovar_color_id": "1264921",
                "origin_tovar_size_id": "0",
                "price": "300",
                "active": "0",
                "size_name": "",
                "original_price": "470"
              },
              {
                "defective_id": "12214",
                "origin_tovar_color_id": "1264921",
                "origin_tovar_size_id": "0",
                "price": "300",
                "active": "0",
                "size_name": "",
                "original_price": "470"
              },
              {
                "defective_id": "12918",
                "origin_tovar_color_id": "1284824",
                "origin_tovar_size_id": "0",
                "price": "250",
                "active": "0",
                "size_name": "",
                "original_price": "470"
              },
              {
                "defective_id": "13227",
                "origin_tovar_color_id": "1264921",
                "origin_tovar_size_id": "0",
                "price": "330",
                "active": "0",
                "size_name": "",
                "original_price": "470"
              },
              {
                "defective_id": "13210",
                "origin_tovar_color_id": "1284824",
                "origin_tovar_size_id": "0",
                "price": "280",
                "active": "0",
                "size_name": "",
                "original_price": "470"
              },
              {
                "defective_id": "13747",
                "origin_tovar_color_id": "1264926",
                "origin_tovar_size_id": "0",
                "price": "310",
                "active": "0",
                "size_name": "",
                "original_price": "470"
              },
              {
                "defective_id": "13892",
                "origin_tovar_color_id": "1284824",
                "origin_tovar_size_id": "0",
                "price": "310",
                "active": "0",
                "size_name": "",
                "original_price": "470"
              },
              {
                "defective_id": "13923",
                "origin_tovar_color_id": "1264921",
                "origin_tovar_size_id": "0",
                "price": "190",
                "active": "0",
                "size_name": "",
                "original_price": "470"
              },
              {
                "defective_id": "11388",
                "origin_tovar_color_id": "1264926",
                "origin_tovar_size_id": "0",
                "price": "310",
                "active": "0",
                "size_name": "",
                "original_price": "470"
              },
              {
                "defective_id": "12625",
                "origin_tovar_color_id": "1264921",
                "origin_tovar_size_id": "0",
                "price": "280",
                "active": "0",
                "size_name": "",
                "original_price": "470"
              },
              {
                "defective_id": "2300005431668",
                "origin_tovar_color_id": "1264921",
                "origin_tovar_size_id": "0",
                "price": "260",
                "active": "0",
                "size_name": "",
                "original_price": "470"
              },
              {
                "defective_id": "2300005455367",
                "origin_tovar_color_id": "1284829",
                "origin_tovar_size_id": "0",
                "price": "120",
                "active": "0",
                "size_name": "",
                "original_price": "470"
              },
              {
                "defective_id": "2300005700072",
                "origin_tovar_color_id": "1264921",
                "origin_tovar_size_id": "0",
                "price": "120",
                "active": "0",
                "size_name": "",
                "original_price": "470"
              },
              {
                "defective_id": "2300005800956",
                "origin_tovar_color_id": "1264926",
                "origin_tovar_size_id": "0",
                "price": "120",
                "active": "0",
                "size_name": "",
                "original_price": "470"
              },
              {
                "defective_id": "2300005913463",
                "origin_tovar_color_id": "1264926",
                "origin_tovar_size_id": "0",
                "price": "140",
                "active": "0",
                "size_name": "",
                "original_price": "470"
              },
              {
                "defective_id": "2300005948308",
                "origin_tovar_color_id": "1264921",
                "origin_tovar_size_id": "0",
                "price": "240",
                "active": "0",
                "size_name": "",
                "original_price": "470"
              },
              {
                "defective_id": "2300005947822",
                "origin_tovar_color_id": "1264921",
                "origin_tovar_size_id": "0",
                "price": "210",
                "active": "0",
                "size_name": "",
                "original_price": "470"
              },
              {
                "defective_id": "2300006085563",
                "origin_tovar_color_id": "1264921",
                "origin_tovar_size_id": "0",
                "price": "240",
                "active": "0",
                "size_name": "",
                "original_price": "470"
              },
              {
                "defective_id": "2300006045750",
                "origin_tovar_color_id": "1264921",
                "origin_tovar_size_id": "0",
                "price": "240",
                "active": "0",
                "size_name": "",
                "original_price": "470"
              },
              {
                "defective_id": "2300006233221",
                "origin_tovar_color_id": "1284829",
                "origin_tovar_size_id": "0",
                "price": "240",
                "active": "0",
                "size_name": "",
                "original_price": "470"
              },
              {
                "defective_id": "2300006258558",
                "origin_tovar_color_id": "1284824",
                "origin_tovar_size_id": "0",
                "price": "280",
                "active": "0",
                "size_name": "",
                "original_price": "470"
              },
              {
                "defective_id": "2300006277571",
                "origin_tovar_color_id": "1264921",
                "origin_tovar_size_id": "0",
                "price": "280",
                "active": "0",
                "size_name": "",
                "original_price": "470"
              },
              {
                "defective_id": "2300006327654",
                "origin_tovar_color_id": "1264921",
                "origin_tovar_size_id": "0",
                "price": "240",
                "active": "0",
                "size_name": "",
                "original_price": "470"
              },
              {
                "defective_id": "2300006497193",
                "origin_tovar_color_id": "1284829",
                "origin_tovar_size_id": "0",
                "price": "240",
                "active": "0",
                "size_name": "",
                "original_price": "470"
              },
              {
                "defective_id": "2300006548859",
                "origin_tovar_color_id": "1264921",
                "origin_tovar_size_id": "0",
                "price": "280",
                "active": "0",
                "size_name": "",
                "original_price": "470"
              },
              {
                "defective_id": "2300006550641",
                "origin_tovar_color_id": "1264926",
                "origin_tovar_size_id": "0",
                "price": "140",
                "active": "0",
                "size_name": "",
                "original_price": "470"
              },
              {
                "defective_id": "2300007078214",
                "origin_tovar_color_id": "1264921",
                "origin_tovar_size_id": "0",
                "price": "240",
                "active": "0",
                "size_name": "",
                "original_price": "470"
              },
              {
                "defective_id": "2300008901292",
                "origin_tovar_color_id": "1264921",
                "origin_tovar_size_id": "0",
                "price": "240",
                "active": "0",
                "size_name": "",
                "original_price": "470"
              }
            ],
            "sizes": [],
            "complextovar": []
          }
        }
      ],
      "hidden_tovars_array": [
        {
          "relation_id": "21",
          "tovar_id": "467951",
          "show_tovar_as_active": "0",
          "tovar_name": "Мамин Дом Сумка в роддом для мамы и малыша 32х23х17 см",
          "tovar_price": "130",
          "tovar_price_with_user_discount": "126",
          "tovar_img": "https://img.mamin-dom.example/images/magaz_medium/mamin-dom-sumka-v-roddom-dlya-mamy-i-malysha-32h23h17-sm_sinij-1265671_b.jpg",
          "tovar_ids": {
            "color_id": "1265671",
            "size_id": "0",
            "komplekt_id": "0"
          },
          "tovar_min_info": {
            "id": "467951",
            "cat_name": "Гигиена для мамы",
            "categoryId": "362",
            "typePrefix": "",
            "vendor": "Мамин Дом",
            "model": "Сумка в роддом для мамы и малыша 32х23х17 см",
            "original_price": "130",
            "tovar_active": "1",
            "price": "130",
            "gifts": [],
            "preferred_picture_id": "1265671",
            "preferred_size_id": "0",
            "url": "https://www.mamin-dom.example/magaz.php?action=show_tovar&tovar_id=467951",
            "video": "",
            "badgeimage": "",
            "badges": [],
            "card_discount": "3",
            "colors": [
              {
                "id": "1265671",
                "name": "Синий",
                "picture": "https://img.mamin-dom.example/images/magaz/mamin-dom-sumka-v-roddom-dlya-mamy-i-malysha-32h23h17-sm_sinij-1265671.jpg",
                "price": "130",
                "color_active": "1",
                "picture_sort_by_buy": "499",
                "color_sort_price": "130",
                "picture_is_color": "1",
                "order": "0",
                "original_price": "130",
                "picture_catalog": "https://www.mamin-dom.example/images/magaz_catalog/mamin-dom-sumka-v-roddom-dlya-mamy-i-malysha-32h23h17-sm_sinij-1265671_c.jpg",
                "colorCardDiscount": "3",
                "card_discount": "3"
              },
              {
                "id": "1265666",
                "name": "Белый",
                "picture": "https://img.mamin-dom.example/images/magaz/mamin-dom-sumka-v-roddom-dlya-mamy-i-malysha-32h23h17-sm_belyj-1265666.jpg",
                "price": "130",
                "color_active": "1",
                "picture_sort_by_buy": "236",
                "color_sort_price": "130",
                "picture_is_color": "1",
                "order": "0",
                "original_price": "130",
                "picture_catalog": "https://www.mamin-dom.example/images/magaz_catalog/mamin-dom-sumka-v-roddom-dlya-mamy-i-malysha-32h23h17-sm_belyj-1265666_c.jpg",
                "colorCardDiscount": "3",
                "card_discount": "3"
              },
              {
                "id": "1331844",
                "name": "Розовый",
                "picture": "https://img.mamin-dom.example/images/magaz/mamin-dom-sumka-v-roddom-dlya-mamy-i-malysha-32h23h17-sm_rozovyj-1331844.jpg",
                "price": "130",
                "color_active": "1",
                "picture_sort_by_buy": "134",
                "color_sort_price": "130",
                "picture_is_color": "1",
                "order": "0",
                "original_price": "130",
                "picture_catalog": "https://www.mamin-dom.example/images/magaz_catalog/mamin-dom-sumka-v-roddom-dlya-mamy-i-malysha-32h23h17-sm_rozovyj-1331844_c.jpg",
                "colorCardDiscount": "3",
                "card_discount": "3"
              },
              {
                "id": "1331846",
                "name": "Оранжевый",
                "picture": "https://img.mamin-dom.example/images/magaz/mamin-dom-sumka-v-roddom-dlya-mamy-i-malysha-32h23h17-sm-1331846.jpg",
                "price": "130",
                "color_active": "1",
                "picture_sort_by_buy": "83",
                "color_sort_price": "130",
                "picture_is_color": "1",
                "order": "0",
                "original_price": "130",
                "picture_catalog": "https://www.mamin-dom.example/images/magaz_catalog/mamin-dom-sumka-v-roddom-dlya-mamy-i-malysha-32h23h17-sm-1331846_c.jpg",
                "colorCardDiscount": "3",
                "card_discount": "3"
              }
            ],
            "picture": "https://img.mamin-dom.example/images/magaz/im467951.jpg",
            "picture_catalog": "https://www.mamin-dom.example/images/magaz_catalog/im467951_c.jpg",
            "defective_tovars": [
              {
                "defective_id": "12332",
                "origin_tovar_color_id": "1265671",
                "origin_tovar_size_id": "0",
                "price": "100",
                "active": "0",
                "size_name": "",
                "original_price": "130"
              }
            ],
            "sizes": [],
            "complextovar": []
          }
        }
      ],
      "hidden_tovars_cnt": "1",
      "hidden_tovars_min_price": "130",
      "hidden_tovars_max_price": "130",
      "hidden_tovars_min_price_with_user_discount": "126",
      "hidden_tovars_max_price_with_user_discount": "126"
    }
  }
}"""
